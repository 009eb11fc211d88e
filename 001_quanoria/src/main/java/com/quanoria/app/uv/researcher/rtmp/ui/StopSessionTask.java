/*
 * Background task that asks the panel's session object to stop the session whose number is stored
 * in the panel.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

class StopSessionTask implements Runnable
{
    final StopSessionAction owner;

    StopSessionTask(StopSessionAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.panel.session.stopSession(owner.panel.sessionNumber);
    }
}
