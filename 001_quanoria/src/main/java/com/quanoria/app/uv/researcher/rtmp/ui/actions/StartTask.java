package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Opens help for HelpContentsAction.
 */
class StartTask implements Runnable
{
    final HelpContentsAction owner;

    StartTask(HelpContentsAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.app.openHelp();
    }
}
