/*
 * Describes one FLV tag by its type, data size and timestamp.
 */
package com.quanoria.flv;

public final class FlvTag {

    /**
     * Tag type values; the type field is a signed byte, and all three codes fit below 128.
     */
    public static final byte TYPE_AUDIO = (byte) 0x08;
    public static final byte TYPE_VIDEO = (byte) 0x09;
    public static final byte TYPE_SCRIPT = (byte) 0x12;

    public final byte type;
    public final int dataSize;
    public final long timestamp;

    public FlvTag(final byte type, final int dataSize, final long timestamp) {
        this.type = type;
        this.dataSize = dataSize;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "Tag [" + type + ", " + dataSize + ", " + timestamp + "]";
    }
}
