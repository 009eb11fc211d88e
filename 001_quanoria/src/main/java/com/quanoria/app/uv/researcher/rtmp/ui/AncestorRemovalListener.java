/*
 * When Swing reports the ancestor as removed (hidden or taken out of its hierarchy), detaches the
 * PanelSizeTracker from the stored panel so it stops getting component events for it; added and
 * moved notices are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class AncestorRemovalListener implements AncestorListener
{
    final SessionPanel session;
    final JPanel panel;
    final PanelSizeTracker listener;

    AncestorRemovalListener(final PanelSizeTracker listener, final SessionPanel session, final JPanel panel)
    {
        this.listener = listener;
        this.session = session;
        this.panel = panel;
    }

    public void ancestorAdded(final AncestorEvent event)
    {
    }

    public void ancestorMoved(final AncestorEvent event)
    {
    }

    public void ancestorRemoved(final AncestorEvent event)
    {
        panel.removeComponentListener(listener);
    }
}
