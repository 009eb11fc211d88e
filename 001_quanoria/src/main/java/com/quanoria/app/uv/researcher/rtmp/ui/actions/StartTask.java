package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Opens help for ShowReportAction.
 */
class StartTask implements Runnable
{
    final ShowReportAction owner;

    StartTask(ShowReportAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.app.openHelp();
    }
}
