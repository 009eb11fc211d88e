package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.BackgroundRunner;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * On closing the main window, stores its bounds and on-top state and exits, in the background.
 */
final class FrameWindowListener extends WindowAdapter
{
    /**
     * The main frame; FrameBoundsUpdater reads the controller from it.
     */
    final MainFrame sessionsPanel;

    FrameWindowListener(final MainFrame frame)
    {
        this.sessionsPanel = frame;
    }

    @Override
    public void windowClosing(final WindowEvent e)
    {
        BackgroundRunner.runInBackground(new FrameBoundsUpdater(this,
                this.sessionsPanel.getX(), this.sessionsPanel.getY(),
                this.sessionsPanel.getWidth(), this.sessionsPanel.getHeight(),
                this.sessionsPanel.isAlwaysOnTop()));
    }
}
