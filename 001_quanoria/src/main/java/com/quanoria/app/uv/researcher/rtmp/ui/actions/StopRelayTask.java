/*
 * Background task that calls stopRelayServer on the controller held by its StopRelayAction.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

class StopRelayTask implements Runnable
{
    final StopRelayAction owner;

    StopRelayTask(StopRelayAction stopRelayAction)
    {
        this.owner = stopRelayAction;
    }

    @Override
    public void run()
    {
        owner.app.stopRelayServer();
    }
}
