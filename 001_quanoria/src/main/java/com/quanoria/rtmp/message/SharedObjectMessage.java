package com.quanoria.rtmp.message;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Shared Object Message (SO).
 *
 */
public final class SharedObjectMessage implements Serializable {

    private static final long          SERIAL_VERSION_UID = 1;

    private static final long          serialVersionUID   = SERIAL_VERSION_UID;

    // ---------------------------------------------------------------------
    //
    // Public fields
    //
    // ---------------------------------------------------------------------

    public String                      objectName;
    public int                         version;
    public boolean                     persistent;

    /** Events carried by this message. */
    public List<SharedObjectEvent>     events;

    // ---------------------------------------------------------------------
    //
    // Constructors
    //
    // ---------------------------------------------------------------------

    public SharedObjectMessage(final String objectName, final int version, final boolean persistent, final List<SharedObjectEvent> events) {
        this.objectName = objectName;
        this.version    = version;
        this.persistent = persistent;

        this.events     = events;
    }

    public SharedObjectMessage(final String objectName, final int version, final boolean persistent) {
        // Starts with an empty, modifiable LinkedList so events can be appended.
        this(objectName, version, persistent, new LinkedList<SharedObjectEvent>());
    }

    /**
     * Leaves events and objectName null. Both must be set before equals, and events before
     * toString.
     */
    public SharedObjectMessage() {
        // empty
    }

    // ---------------------------------------------------------------------
    //
    // java.lang.Object field methods
    //
    // ---------------------------------------------------------------------

    /**
     * Compares {@link SharedObjectMessage} instances by comparing their
     * public fields and all fields of nested events.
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

        if (obj instanceof SharedObjectMessage == false) return false;
        final SharedObjectMessage other = ( SharedObjectMessage ) obj;

        // Equality also requires the same events in the same order, compared deeply.
        return MessageEquality.equalsSharedObjectMessage(this, other);
    }

    @Override
    public int hashCode() {
        // A null objectName hashes to 0. Names that equals matches ignoring case hash alike: the
        // case is folded as equalsIgnoreCase folds it, to upper case and then to lower case.
        return this.objectName == null ? 0 : this.objectName.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append("SharedObjectMessage [")
            .append(this.objectName).append(',')
            .append(this.version   ).append(',')
            .append(this.persistent).append(',')
            .append(Arrays.toString(this.events.toArray()))
            .append(']')
            .toString();
    }

}
