package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.BackgroundRunner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the panel: CloseSessionTask stops the session and detaches the listener in the background,
 * then PanelCloseTask tells SessionsPanel, which deletes the session.
 */
final class CloseSessionPanelAction extends AbstractAction
{
    private static final long serialVersionUID = 5398432474613393297L;

    /**
     * The same panel under the two names CloseSessionTask and PanelCloseTask read.
     */
    final SessionPanel panel;
    final SessionPanel sessionPanel;

    CloseSessionPanelAction(final SessionPanel panel)
    {
        super();
        this.panel = panel;
        this.sessionPanel = panel;
    }

    public void actionPerformed(final ActionEvent e)
    {
        BackgroundRunner.runInBackground(new CloseSessionTask(this));
    }
}
