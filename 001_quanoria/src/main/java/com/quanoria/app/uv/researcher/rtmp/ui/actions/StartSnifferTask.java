/*
 * Runnable that starts the TCP analyzer on the controller, reached through ActionDispatchTask,
 * then ListCaptureDevicesTask, then StartSnifferAction.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

class StartSnifferTask implements Runnable
{
    final ActionDispatchTask owner;

    StartSnifferTask(ActionDispatchTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.owner.app.startTcpAnalyzer();
    }
}
