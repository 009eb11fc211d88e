/*
 * Immutable FLV file header values: format version, audio and video flags, and the offset where
 * the body starts, as produced by readHeader and consumed by writeHeader.
 */
package com.quanoria.app.uv.downloader.support.flv;

public final class Header {

    public final int     version;
    public final boolean hasAudio;
    public final boolean hasVideo;
    public final long    dataOffset;

    public Header(int version, boolean hasAudio, boolean hasVideo, long dataOffset) {

        this.version = version;

        this.hasAudio = hasAudio;

        this.hasVideo = hasVideo;

        this.dataOffset = dataOffset;
    }

    public Header(boolean hasAudio, boolean hasVideo) {
        // Defaults to version 1 and offset 9, equal to getHeaderSize().
        this(1, hasAudio, hasVideo, 9);
    }

    public final int getHeaderSize() {
        return 9;
    }

    @Override
    public String toString() {
        return "Flv.Header [" +
                version + ", " +
                hasAudio + ", " +
                hasVideo + ", " +
                dataOffset + "]";
    }
}
