/*
 * Runnable that forwards to the controller's openHelp, reading the controller from the owning
 * action's app field.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Opens help for HelpContentsAction.
 */
class OpenHelpTask implements Runnable
{
    final HelpContentsAction owner;

    OpenHelpTask(HelpContentsAction owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.app.openHelp();
    }
}
