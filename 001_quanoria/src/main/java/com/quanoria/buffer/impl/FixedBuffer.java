/*
 * Holds only the sequence number, timestamp, size and type of a media item, with no payload.
 * Opening a stream or writing data throws UnsupportedOperationException, and equality compares
 * those four values.
 */
package com.quanoria.buffer.impl;

import com.quanoria.stream.MediaData;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public final class FixedBuffer extends MediaData implements Serializable {

    /**
     * Serial version UID to ensure serialization compatibility.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Both stay zero when the no-argument constructor is used.
     */
    private int size = 0;
    private int type = 0;

    public FixedBuffer() {
    }

    /**
     * Copies the metadata of any media data and drops its bytes.
     */
    public FixedBuffer(MediaData data) {
        this(data.sequenceNumber, data.timestamp, data.size(), data.getType());
    }

    public FixedBuffer(int sequenceNumber, long timestamp, int size, int type) {
        super(sequenceNumber, timestamp);
        this.size = size;
        this.type = type;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public InputStream openStream() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int writeTo(OutputStream outputStream, int offs, int len) {
        throw new UnsupportedOperationException();
    }

    /**
     * Uses the low 32 bits of the timestamp, so two equal FixedBuffers, which share a timestamp,
     * also share a hash.
     */
    @Override
    public int hashCode() {
        return (int) timestamp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        // Accepts any MediaData subtype, then compares sequence number, timestamp, type and size
        // in that order.
        if (!(obj instanceof MediaData)) {
            return false;
        }

        MediaData data = (MediaData) obj;

        if (sequenceNumber != data.sequenceNumber) {
            return false;
        }

        if (timestamp != data.timestamp) {
            return false;
        }

        if (getType() != data.getType()) {
            return false;
        }

        if (size() != data.size()) {
            return false;
        }

        return true;
    }
}
