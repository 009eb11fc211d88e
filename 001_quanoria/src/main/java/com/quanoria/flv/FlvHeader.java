/*
 * Holds the parsed fields of an FLV file header: version, audio and video flags, and the offset
 * where data starts.
 */
package com.quanoria.flv;

public final class FlvHeader {

    public final int version;
    public final boolean hasAudio;
    public final boolean hasVideo;
    public final long dataOffset;

    public FlvHeader(final int version, final boolean hasAudio, final boolean hasVideo, final long dataOffset) {
        this.version = version;
        this.hasAudio = hasAudio;
        this.hasVideo = hasVideo;
        this.dataOffset = dataOffset;
    }

    /**
     * Defaults to version 1 and a data offset of 9, the header's own length.
     */
    public FlvHeader(final boolean hasAudio, final boolean hasVideo) {
        this(1, hasAudio, hasVideo, 9);
    }

    /**
     * Fixed regardless of dataOffset.
     */
    public final int headerSize() {
        return 9; // Is always 9
    }

    @Override
    public String toString() {
        return "Header [" + version + ", " + hasAudio + ", " + hasVideo + ", " + dataOffset + "]";
    }
}
