package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Stops the TCP/IP packet analyzer through the controller.
 */
class ResetTask implements Runnable
{
    final StopSnifferAction owner;

    ResetTask(final StopSnifferAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.app.stopTcpAnalyzer();
    }
}
