/*
 * Describes the header of one chunk in an RTMP chunk stream: format, channel, timestamp, message
 * size, message type, stream id, and the chunk size the message was written with. Each public
 * constructor picks one format. The shorter formats either copy their omitted fields from an
 * earlier header or leave them at zero. equals compares the six header fields but not chunkSize.
 * hashCode sums only format, typeId and size, so headers that are equal always share a hash, and
 * headers that differ only by channel or timestamp collide.
 */
package com.quanoria.app.uv.downloader.support.d;

import java.io.Serializable;

/**
 * RTMP chunk stream header.
 */
public final class ChunkHeader implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The four header formats, 0 to 3. Each later format leaves more fields to be taken from the
     * previous header on the same channel.
     */
    public static final byte FORMAT_FULL = 0x00;

    public static final byte FORMAT_SAME_STREAM = 0x01;

    public static final byte FORMAT_TIME_DELTA = 0x02;

    public static final byte FORMAT_CONTINUE = 0x03;

    /**
     * The fields are public and mutable, so a header can be filled in place after the no-argument
     * constructor. format holds one of the FORMAT_ constants, but nothing here checks that.
     */
    public int format, channelId, timestamp, size;
    public byte typeId;
    public int streamId;
    /** Chunk size the message was written with. */
    public int chunkSize;

    /**
     * Every public constructor except the no-argument one ends here. chunkSize is never set by any
     * constructor, so it stays 0 until assigned.
     */
    private ChunkHeader(final int format, final int channelId, final int timestamp, final int size,
            final byte typeId, final int streamId) {
        this.format = format;
        this.channelId = channelId;
        this.timestamp = timestamp;
        this.size = size;
        this.typeId = typeId;
        this.streamId = streamId;
    }

    /**
     * Constructs a Header of type FORMAT_FULL.
     */
    public ChunkHeader(final int channelId, final int timestamp, int size, final byte typeId,
            final int streamId) {
        this(FORMAT_FULL, channelId, timestamp, size, typeId, streamId);
    }

    /**
     * Constructs a Header of type FORMAT_SAME_STREAM.
     */
    public ChunkHeader(final int channelId, final int timestamp, final int size, final byte typeId) {
        this(FORMAT_SAME_STREAM, channelId, timestamp, size, typeId, 0);
    }

    /**
     * Constructs a Header of type FORMAT_SAME_STREAM.
     */
    public ChunkHeader(final int channelId, final int timestamp, final int size, final byte typeId,
            final ChunkHeader other) {
        // other must be non-null. Only its streamId is copied; size and typeId come from the
        // arguments.
        this(FORMAT_SAME_STREAM, channelId, timestamp, size, typeId, other.streamId);
    }

    /**
     * Constructs a Header of type FORMAT_TIME_DELTA.
     */
    public ChunkHeader(final int channelId, final int timestamp) {
        // size, typeId and streamId are left at zero, so a caller that needs them must copy them
        // in or use the overload taking another header.
        this(FORMAT_TIME_DELTA, channelId, timestamp, 0, (byte)0x00, 0);
    }

    public ChunkHeader(final int channelId, final int timestamp, final ChunkHeader other) {
        // Copies size, typeId and streamId from other, which must be non-null.
        this(FORMAT_TIME_DELTA, channelId, timestamp, other.size, other.typeId, other.streamId);
    }

    /**
     * Constructs a Header of type FORMAT_CONTINUE.
     */
    public ChunkHeader(final int channelId) {
        this(FORMAT_CONTINUE, channelId, 0, 0, (byte)0x00, 0);
    }

    public ChunkHeader(final int channelId, final ChunkHeader other) {
        // Copies every field but channelId from other, which must be non-null.
        this(FORMAT_CONTINUE, channelId, other.timestamp, other.size, other.typeId, other.streamId);
    }

    /**
     * All fields stay 0, which makes format equal to FORMAT_FULL.
     */
    public ChunkHeader() {
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(final Object object) {

        if (object == null) {
            return false;
        }

        if (object == this) {
            return true;
        }

        if (!(object instanceof ChunkHeader)) {
            return false;
        }

        final ChunkHeader header = (ChunkHeader)object;
        // chunkSize is left out, so two headers written with different chunk sizes still compare
        // equal.
        if (format       != header.format)        return false;
        if (channelId    != header.channelId)     return false;
        if (timestamp   != header.timestamp)    return false;
        if (size != header.size) return false;
        if (typeId  != header.typeId)   return false;
        if (streamId     != header.streamId)      return false;

        return true;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Example: format 0, typeId 0x14 (20) and size 100 give 120. A negative typeId byte lowers
        // the sum.
        return this.format + this.typeId + this.size;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return "Header ["+format+","+channelId+","+timestamp+","+size+","+typeId+","+streamId+"]";
    }
}
