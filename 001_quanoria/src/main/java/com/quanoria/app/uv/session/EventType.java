package com.quanoria.app.uv.session;

import com.quanoria.event.EventSignature;

/**
 * Events a session fires on its metrics bus; each constant lists the argument types it passes.
 */
public enum EventType implements EventSignature {
    CLOSE(new Class[] { Object.class }),
    EVENT(new Class[] { Event.class }),
    METHOD_INVOCATION(new Class[] { MessagePair.class }),
    UNKNOWN_EVENT(new Class[] { Event.class }),
    SHARED_OBJECT(new Class[] { SharedObjectState.class }),
    STREAM(new Class[] { StreamState.class, Event.class });

    private final Class[] parameterTypes;

    private EventType(final Class[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public Class[] argumentTypes() {
        return this.parameterTypes;
    }
}
