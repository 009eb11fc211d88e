package com.quanoria.rtmp.message;

import java.io.Serializable;
import java.util.Arrays;

/**
 * User Control Message.
 *
 */
public final class UserControlMessage implements Serializable {

    private static final long  SERIAL_VERSION_UID                 = 1;
    private static final long  serialVersionUID                   = SERIAL_VERSION_UID;

    //
    // Event types.
    //
    public static final short STREAM_BEGIN                              = 0;
    public static final short STREAM_EOF                                = 1;
    public static final short STREAM_DRY                                = 2;
    public static final short SET_BUFFER_LENGTH                         = 3;
    public static final short STREAM_IS_RECORDED                        = 4;
    public static final short PING_REQUEST                              = 6;
    public static final short PING_RESPONSE                             = 7;
    /**
     * @see UserControlMessage#SWF_VERIFICATION_RESPONSE
     */
    public static final short SWF_VERIFICATION_REQUEST                  = 26;
    /**
     * @see UserControlMessage#SWF_VERIFICATION_REQUEST
     */
    public static final short SWF_VERIFICATION_RESPONSE                 = 27;
    public static final short BUFFER_EMPTY                              = 31;
    public static final short BUFFER_READY                              = 32;

    // ---------------------------------------------------------------------
    //
    // Public fields.
    //
    // ---------------------------------------------------------------------

    /** User Control Message type. */
    public final int    eventType;
    /** Event values, -1 if unused. */
    public final int    value1, value2, value3;
    /** Optional raw payload, compared as a byte array. */
    public Object payload;

    // ---------------------------------------------------------------------
    //
    // Constructor.
    //
    // ---------------------------------------------------------------------

    public UserControlMessage(final int eventType, final int value1, final int value2, final int value3) {
        this.eventType = eventType;

        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }

    public UserControlMessage(final int eventType, final int value1, final int value2) {
        // Unused values are -1, so (t, v) equals (t, v, -1, -1) made with the four-argument
        // constructor.
        this(eventType, value1, value2, -1);
    }

    public UserControlMessage(final int eventType, final int value1) {
        this(eventType, value1, -1, -1);
    }

    // ---------------------------------------------------------------------
    //
    // java.lang.Object field methods.
    //
    // ---------------------------------------------------------------------

    /**
     * Compares {@link UserControlMessage} instances by comparing their public
     * fields.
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

        if (obj instanceof UserControlMessage == false) return false;
        final UserControlMessage other = ( UserControlMessage ) obj;

        if (this.eventType != other.eventType) return false;

        if (this.value1 != other.value1) return false;
        if (this.value2 != other.value2) return false;
        if (this.value3 != other.value3) return false;

        // Payloads are compared in both directions. A message without a payload equals only another
        // without a payload whose other fields match. Payloads must be byte[] or null here.
        if (this.payload != null || other.payload != null) {
            if (other.payload == null || this.payload == null) return false;
            if (Arrays.equals(( byte[] ) this.payload, ( byte[] ) other.payload) == false) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Sums type and values and leaves out the payload. For example (3, 1, 500, -1) hashes to
        // 503.
        return this.eventType + this.value1 + this.value2 + this.value3;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return a string representation of the object
     */
    @Override
    public String toString() {
        // The payload is not printed.
        return new StringBuilder()
            .append("UserControlMessage [")
            .append(this.eventType ).append(',')
            .append(this.value1    ).append(',')
            .append(this.value2    ).append(',')
            .append(this.value3    ).append(']')
            .toString();
    }

}
