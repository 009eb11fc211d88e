/*
 * Immutable description of one FLV tag: its type byte, body size and timestamp.
 */
package com.quanoria.app.uv.downloader.support.flv;

public final class Tag {
    /**
     * Type codes as they appear in the first byte of a tag header, the value readTag passes as
     * type.
     */
    public static final byte AUDIO       = 8;
    public static final byte VIDEO       = 9;
    public static final byte SCRIPT_DATA = 18;

    public final byte type;
    public final int  size;
    public final long timestamp;

    public Tag(byte type, int size, long timestamp) {
        this.type = type;

        this.size = size;

        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Flv.Tag [" +
                type + ", " +
                size + ", " +
                timestamp + "]";
    }
}
