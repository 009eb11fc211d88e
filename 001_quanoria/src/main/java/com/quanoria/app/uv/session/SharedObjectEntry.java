package com.quanoria.app.uv.session;

import com.quanoria.rtmp.message.SharedObjectEvent;

import java.io.Serializable;

/**
 * Shared object entry associating event details with its causing message.
 * 
 */
public final class SharedObjectEntry implements Serializable {

    /**
     * Serial version user identifier.
     */
    private static final long serialVersionUID = 1;

    /**
     * Change identifier as the combination of the item in the timeline holding
     * the state change and the shared object message within that item.
     */
    public EventKey change;

    /**
     * Shared object event.
     */
    public SharedObjectEvent event;

    /**
     * Constructs an empty shared object entry.
     */
    public SharedObjectEntry() {
        super();
    }

    /**
     * Constructs a shared object entry for the given message and event.
     * 
     * @param change
     *            change identifier as the combination of the item in the
     *            timeline holding the state change and the shared object
     *            message within that item
     * @param event
     *            shared object event
     */
    public SharedObjectEntry(EventKey change, SharedObjectEvent event) {
        super();

        this.change = change;
        this.event = event;
    }

    /**
     * Standard equality method in Java world.
     * 
     * @param obj
     *            object to compare with
     * @return <code>true</code> if <code>this</code> and <code>obj</code> are
     *         equal; otherwise <code>false</code>
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof SharedObjectEntry)) {
            return false;
        }

        final SharedObjectEntry arg = (SharedObjectEntry) obj;

        if (!this.change.equals(arg.change)) {
            return false;
        }

        if (!this.event.equals(arg.event)) {
            return false;
        }

        return true;
    }

    /**
     * A hash code that ignores the state of the change field.
     * 
     * @return the hash code of the shared object event
     */
    @Override
    public int hashCode() {
        return this.event.hashCode();
    }
}
