/*
 * A view of length bytes of an array starting at offset; the array is shared, not copied.
 */
package com.quanoria.app.uv.downloader.support.io;

public final class ByteSlice {

    public final byte[] data;
    public final int offset;
    public final int length;

    public ByteSlice(int size) {

        this(new byte[size]);
    }

    public ByteSlice(byte[] data) {
        this(data, 0, data.length);
    }

    public ByteSlice(byte[] data, int offset) {
        this(data, offset, data.length);
    }

    public ByteSlice(byte[] data, int offset, int length) {

        this.data = data;

        this.offset = offset;

        // Clamped to what the array holds after offset: array 10, offset 4, length 100 gives 6.
        this.length = Math.min(length, data.length - offset);
    }
}
