/*
 * Carries one shared-object event as a public type code, name and value. The constructors set all
 * three, only the type, or nothing. equals and hashCode here look only at the name, unlike
 * MessageEquality.equalsSharedObjectEvent, so events with the same name but a different type or
 * value are equal. toString prints type, name and value, expanding an Object[] value.
 */
package com.quanoria.rtmp.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Implementation of an SO Event.
 *
 */
public final class SharedObjectEvent implements Serializable {

    private static final long   SERIAL_VERSION_UID = 1;
    private static final long   serialVersionUID   = SERIAL_VERSION_UID;

    // ---------------------------------------------------------------------
    //
    // Public fields
    //
    // ---------------------------------------------------------------------

    public int                  eventType;
    public String               name;
    public Object               value;

    // ---------------------------------------------------------------------
    //
    // Constructors
    //
    // ---------------------------------------------------------------------

    public SharedObjectEvent(final int eventType) {
        this.eventType = eventType;

        this.name  = null;
        this.value = null;
    }

    public SharedObjectEvent(final int eventType, final String name, final Object value) {
        this.eventType = eventType;
        this.name      = name;
        this.value     = value;
    }

    /**
     * Leaves the type 0 and name and value null until the public fields are assigned.
     */
    public SharedObjectEvent() {
        // empty
    }

    // ---------------------------------------------------------------------
    //
    // java.lang.Object field methods
    //
    // ---------------------------------------------------------------------

    /**
     * Compares {@link SharedObjectEvent} instances by their names.
     *
     * @param obj
     *            object to compare with
     * @return <code>true</code> if objects are "equal", <code>false</code>
     *         otherwise
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) return false;
        if (obj == this) return true;

        if (obj instanceof SharedObjectEvent == false) return false;
        final SharedObjectEvent other = ( SharedObjectEvent ) obj;

        // Type and value are not compared: events (1, "x", 5) and (2, "x", 9) are equal. An event
        // with a null name equals only itself.
        return this.name != null && this.name.equals(other.name);
    }

    @Override
    public int hashCode() {
        // Hashes the name only, giving 0 for null, so events that equals matches share a hash.
        return this.name == null ? 0 : this.name.hashCode();
    }

    @Override
    public String toString() {
        // Example: type 2, name x and value {1, 2} print SharedObjectMessage.Event [2,x,[1, 2]].
        return new StringBuilder().append("SharedObjectMessage.Event [")
                                  .append(this.eventType ).append(',')
                                  .append(this.name      ).append(',')
                                  .append(this.value instanceof Object[] ? Arrays.toString(( Object[] ) this.value) : value)
                                  .append(']')
                                  .toString();
    }

}
