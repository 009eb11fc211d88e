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
    final MainFrame frame;

    FrameWindowListener(final MainFrame frame)
    {
        this.frame = frame;
    }

    @Override
    public void windowClosing(final WindowEvent e)
    {
        BackgroundRunner.runInBackground(new FrameBoundsUpdater(this,
                this.frame.getX(), this.frame.getY(),
                this.frame.getWidth(), this.frame.getHeight(),
                this.frame.isAlwaysOnTop()));
    }
}
