/*
 * Unregisters the InvocationPanel's stateListener from the session metrics once the panel or an
 * ancestor is made invisible or removed, so the stream view stops reacting to stream events; the
 * add and move callbacks do nothing.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.session.StreamContext;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Detach (forget about) stream view listeners.
 */
class StreamViewDetacher implements AncestorListener {

    final StreamContext     session;
    final InvocationPanel streamPanel;

    StreamViewDetacher(InvocationPanel streamPanel, StreamContext session)
    {
        this.streamPanel = streamPanel;
        this.session     = session;
    }

    public void ancestorAdded(AncestorEvent event)
    {
    }

    public void ancestorMoved(AncestorEvent event)
    {
    }

    public void ancestorRemoved(AncestorEvent event)
    {
        session.getMetrics().removeListener(null, this.streamPanel.stateListener);
    }
}
