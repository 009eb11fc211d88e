package com.quanoria.app.uv.researcher.rtmp.ui;

/**
 * Stops the session of the panel that owns the StopSessionAction.
 */
class ComponentUpdater implements Runnable
{
    final StopSessionAction owner;

    ComponentUpdater(StopSessionAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.panel.session.stopSession(owner.panel.sessionNumber);
    }
}
