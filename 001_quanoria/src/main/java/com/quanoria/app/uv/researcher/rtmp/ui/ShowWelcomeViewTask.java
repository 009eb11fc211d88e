package com.quanoria.app.uv.researcher.rtmp.ui;

/**
 * The last session panel is gone: back to the welcome view.
 */
class ShowWelcomeViewTask implements Runnable
{
    final SessionsPanel owner;

    ShowWelcomeViewTask(final SessionsPanel owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        this.owner.app.showAboutView();
    }
}
