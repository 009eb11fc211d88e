/*
 * Receives metrics events for an InvocationPanel. On a STREAM event about the panel's own stream
 * whose Event is a METHOD_INVOCATION it announces new rows to the invocation table, and on every
 * STREAM event, for any stream, it calls the panel's refresh; other event types are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.EventType;
import com.quanoria.app.uv.session.MessageType;
import com.quanoria.app.uv.session.StreamState;
import com.quanoria.event.EventSignature;
import com.quanoria.event.NullListener;

/**
 * Handle Event's fired for a stream.
 */
final class StreamEventListener extends NullListener {

    final InvocationPanel    panel;

    public StreamEventListener(InvocationPanel panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public void handleEvent(EventSignature signature, Object... args)
    {
        switch ((EventType)signature) {

            case STREAM:
                final StreamState stream = (StreamState)args[0];
                if (stream == panel.stream) {
                    // args[1] is cast to Event, so STREAM events for this stream must carry one in
                    // that slot.
                    if (((Event)args[1]).type == MessageType.METHOD_INVOCATION)
                        panel.invocationsModel.refreshRows();
                }
                panel.refresh();
                break;
            default:
                break;
        }
    }
}
