/*
 * Receives session metrics events through the ForwardingListener that SharedObjectPanel registers.
 * For SHARED_OBJECT events about the panel's own shared object it redraws the labels and state
 * text, announces new event rows to the table and updates the no-selection warning; other event
 * types are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.researcher.rtmp.ui.ComponentUtils;
import com.quanoria.app.uv.session.EventType;
import com.quanoria.app.uv.session.SharedObjectState;
import com.quanoria.event.EventSignature;
import com.quanoria.event.NullListener;

/**
 * Handle Event's fired for a shared object.
 */
final class SharedObjectEventListener extends NullListener {

    final SharedObjectPanel    panel;

    public SharedObjectEventListener(SharedObjectPanel panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public void handleEvent(EventSignature signature, Object... args)
    {
        switch ((EventType)signature) {

            case SHARED_OBJECT:
                final SharedObjectState sharedObject = (SharedObjectState)args[0];
                // Identity comparison: args[0] must be the very object the panel was built for.
                if (sharedObject == panel.sharedObject) {
                    panel.refresh();
                    panel.tableModel.refreshRows();
                    ComponentUtils.warnIfNoSelection(panel.eventTable);
                }
                break;
            default:
                break;
        }
    }
}
