package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Stops the TCP/IP packet analyzer through the controller.
 */
class StopSnifferTask implements Runnable
{
    final StopSnifferAction owner;

    StopSnifferTask(final StopSnifferAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.app.stopTcpAnalyzer();
    }
}
