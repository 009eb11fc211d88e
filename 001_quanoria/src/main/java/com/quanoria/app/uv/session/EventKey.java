package com.quanoria.app.uv.session;

import com.quanoria.rtmp.message.SharedObjectMessage;

import java.io.Serializable;

/**
 * A shared-object message with the event that carried it; request and event name the same event.
 */
public final class EventKey implements Serializable {
    private static final long serialVersionUID = 1L;

    public final Event event;
    public final Event request;
    public final SharedObjectMessage sharedObject;

    public EventKey(final Event owner, final SharedObjectMessage m) {
        this.event = owner;
        this.request = owner;
        this.sharedObject = m;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof EventKey)) {
            return false;
        }
        final EventKey that = (EventKey) obj;
        return this.event.equals(that.event) && this.sharedObject.equals(that.sharedObject);
    }

    @Override
    public int hashCode() {
        return this.event.hashCode();
    }
}
