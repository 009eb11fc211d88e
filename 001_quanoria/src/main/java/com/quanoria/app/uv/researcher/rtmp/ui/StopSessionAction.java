package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.BackgroundRunner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stops the panel's session in the background through StopSessionTask.
 */
final class StopSessionAction extends AbstractAction
{
    private static final long serialVersionUID = -2826398779190418446L;

    final SessionPanel panel;

    StopSessionAction(final SessionPanel panel)
    {
        super();
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e)
    {
        BackgroundRunner.runInBackground(new StopSessionTask(this));
    }
}
