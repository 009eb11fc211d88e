package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Toggles the panel between maximised (alone in the view, at its full height) and normal; the
 * SessionsPanel's PanelStateListener does the layout.
 */
final class ToggleViewAction extends AbstractAction
{
    private static final long serialVersionUID = -7264000387613911394L;

    final SessionPanel panel;

    private boolean maximized = false;

    ToggleViewAction(final SessionPanel panel)
    {
        super();
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e)
    {
        this.maximized = !this.maximized;
        this.panel.firePropertyChange(SessionPanel.PROPERTY_PANEL_MAXIMIZED, !this.maximized, this.maximized);
    }
}
