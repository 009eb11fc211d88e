package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.ui.BackgroundRunner;

import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Follows the session panels: a closed panel's session is deleted in the background (the delete
 * event then removes the panel); a maximised panel is shown alone at the view's height.
 */
final class PanelStateListener implements PropertyChangeListener
{
    final SessionsPanel owner;

    PanelStateListener(final SessionsPanel owner)
    {
        this.owner = owner;
    }

    public void propertyChange(final PropertyChangeEvent evt)
    {
        final SessionPanel panel = (SessionPanel) evt.getSource();

        if (SessionPanel.PROPERTY_PANEL_CLOSED.equals(evt.getPropertyName()))
        {
            BackgroundRunner.runInBackground(new DeleteSessionTask(this, panel.getSessionNumber()));
        }
        else if (SessionPanel.PROPERTY_PANEL_MAXIMIZED.equals(evt.getPropertyName()))
        {
            final boolean maximized = ((Boolean) evt.getNewValue()).booleanValue();
            for (final Component child : this.owner.sessionsPanel.getComponents())
            {
                if (child != panel)
                {
                    child.setVisible(!maximized);
                }
            }
            // The view's height less the layout's gaps; restored from the setting.
            final int height = maximized
                    ? this.owner.sessionsPanel.getParent().getHeight() - 8
                    : panel.getSettings().getPreferences().getInt(ViewSetting.VIEW_SESSION_HEIGHT);
            panel.setPreferredSize(new Dimension(-1, height));
            this.owner.sessionsPanel.revalidate();
            this.owner.sessionsPanel.repaint();
        }
    }
}
