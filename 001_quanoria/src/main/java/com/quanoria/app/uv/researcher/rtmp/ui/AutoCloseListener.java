/*
 * On each action event, walks the owner's sessions container and refreshes the labels of every
 * SessionPanel whose session model has auto-close set. Children that are not SessionPanel, and
 * panels without auto-close, are left untouched.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoCloseListener implements ActionListener
{
    final SessionsPanel owner;

    public AutoCloseListener(SessionsPanel sessionsPanel)
    {
        this.owner = sessionsPanel;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final int count = owner.sessionsPanel.getComponentCount();
        for (int i = 0; i < count; i++)
        {
            final Component child = owner.sessionsPanel.getComponent(i);
            if (child instanceof SessionPanel)
            {
                final SessionPanel panel = (SessionPanel) child;
                if (panel.getSessionModel().isAutoClose())
                {
                    panel.refreshLabels();
                }
            }
        }
    }
}
