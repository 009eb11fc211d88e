package com.quanoria.app.uv.researcher.protocol.model;

public class PcapHeader {

    /**
     * Magic values as read in native order. The swapped value marks a little-endian file.
     */
    public static final int MAGIC_SWAPPED = 0xD4C3B2A1;
    public static final int MAGIC_NATIVE  = 0xA1B2C3D4;

    public int magic;             // Magic number
    public int versionMajor;      // Major version number
    public int versionMinor;      // Minor version number
    public int timeZone;          // Local time zone
    public int timestampAccuracy; // Timestamp accuracy
    public int snapLength;        // Max Length captured packets

    public static boolean isValid(final PcapHeader header) {
        return (header.magic == MAGIC_SWAPPED || header.magic == MAGIC_NATIVE);
    }

    /**
     * Any magic other than MAGIC_SWAPPED, including an invalid one, counts as big-endian.
     */
    public static boolean isBigEndian(final PcapHeader header) {
        return !isLittleEndian(header);
    }

    public static boolean isLittleEndian(final PcapHeader header) {
        return header.magic == MAGIC_SWAPPED;
    }
}
