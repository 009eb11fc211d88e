package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Starts the TCP analyzer through the controller at the end of the owner chain.
 */
class RefreshTask implements Runnable
{
    final ActionDispatchTask owner;

    RefreshTask(ActionDispatchTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.owner.app.startTcpAnalyzer();
    }
}
