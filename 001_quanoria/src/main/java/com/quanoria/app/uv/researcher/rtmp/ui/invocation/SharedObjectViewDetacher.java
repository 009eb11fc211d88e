/*
 * Removes the panel's metrics listener when the SharedObjectPanel or an ancestor is made invisible
 * or taken out of the hierarchy, so the panel stops receiving shared object events; being added or
 * moved does nothing.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.session.StreamContext;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Detach the shared object view listeners.
 */
class SharedObjectViewDetacher implements AncestorListener {

    final StreamContext     session;
    final SharedObjectPanel panel;

    SharedObjectViewDetacher(SharedObjectPanel panel, StreamContext session)
    {
        this.panel   = panel;
        this.session = session;
    }

    @Override
    public void ancestorAdded(AncestorEvent event)
    {
    }

    @Override
    public void ancestorMoved(AncestorEvent event)
    {
    }

    @Override
    public void ancestorRemoved(AncestorEvent event)
    {
        // Uses panel.listener, the same instance the panel passed to addListener.
        session.getMetrics().removeListener(null, this.panel.listener);
    }
}
