/*
 * Wraps a byte slice as media data. The size is the slice length and the type is the slice's first
 * byte. Reads and writes go straight to the slice's backing array, kept within its offset and
 * length.
 */
package com.quanoria.buffer.impl;

import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteArrayBuffer extends MediaData {

    /**
     * Serial version UID to ensure serialization compatibility.
     */
    private static final long serialVersionUID = 1L;

    public final ByteSlice slice;

    public ByteArrayBuffer(final int sequenceNumber, final ByteSlice slice) {
        super(sequenceNumber);
        this.slice = slice;
    }

    public ByteArrayBuffer(final int sequenceNumber, final byte[] buffer) {
        this(sequenceNumber, new ByteSlice(buffer));
    }

    public ByteArrayBuffer(final int sequenceNumber, final long timestamp, final ByteSlice slice) {
        super(sequenceNumber, timestamp);
        this.slice = slice;
    }

    public ByteArrayBuffer(final ByteSlice slice) {
        this(0, 0, slice);
    }

    @Override
    public int size() {
        return slice.length;
    }

    @Override
    public int getType() {
        // Masking with 0xFF reads the byte as unsigned, so a stored -1 yields 255.
        return slice.data[slice.offset] & 0xFF;
    }

    @Override
    public InputStream openStream() {
        return new BufferDataInput(slice);
    }

    @Override
    public int writeTo(final OutputStream outputStream, final int offset, final int len) throws IOException {
        // Writes at most len bytes, starting offset bytes into the slice. For a 100-byte slice,
        // offset 90 with len 20 writes 10 bytes and returns 10.
        final int toWrite = Math.min(slice.length - offset, len);
        outputStream.write(slice.data, slice.offset + offset, toWrite);
        return toWrite;
    }
}
