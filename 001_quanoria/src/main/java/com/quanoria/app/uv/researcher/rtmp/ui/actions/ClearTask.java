package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Stops the relay server through the controller.
 */
class ClearTask implements Runnable
{
    final StopRelayAction owner;

    ClearTask(StopRelayAction stopRelayAction)
    {
        this.owner = stopRelayAction;
    }

    @Override
    public void run()
    {
        owner.app.stopRelayServer();
    }
}
