package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Starts the relay server through the controller.
 */
class StartRelayTask implements Runnable
{
    final GuardedAction owner;

    StartRelayTask(final GuardedAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.app.startRelayServer();
    }
}
