package com.quanoria.app.uv.downloader.support.io;

import com.quanoria.io.StreamWritable;

import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes into a fixed byte array from a start offset on, as a stream and as a DataOutput. It never
 * grows: writing past the end of the array throws IndexOutOfBoundsException, which callers catch
 * to retry with a larger array.
 */
public final class ByteBuffer extends OutputStream implements DataOutput {

    private final byte[] data;
    private final int    start;
    private       int    position;

    public ByteBuffer(final byte[] data) {
        this(data, 0);
    }

    public ByteBuffer(final byte[] data, final int start) {
        this.data = data;
        this.start = start;
        this.position = start;
    }

    /** Writes into the slice's array from its offset on. */
    public ByteBuffer(final ByteSlice slice) {
        this(slice.data, slice.offset);
    }

    /**
     * Writes a 4-byte length, then what the writer writes, and patches the length to the number
     * of bytes the writer wrote.
     */
    public static void writeBlock(final ByteBuffer out, final StreamWritable writer) throws IOException {
        final int lengthAt = out.position;
        out.writeInt(0);
        writer.write(out);
        AmfPrimitives.putInt(out.data, lengthAt, out.position - lengthAt - 4);
    }

    /** The number of bytes written. */
    public int size() {
        return position - start;
    }

    public int count() {
        return size();
    }

    public int position() {
        return size();
    }

    public int length() {
        return size();
    }

    /** The bytes written, as a view of the array. */
    public ByteSlice toSlice() {
        return new ByteSlice(data, start, size());
    }

    private void ensure(final int n) {
        if (position + n > data.length) {
            throw new IndexOutOfBoundsException("Buffer of " + data.length + " bytes is full at " + position + ", " + n + " more bytes");
        }
    }

    @Override
    public void write(final int b) {
        ensure(1);
        data[position++] = (byte) b;
    }

    @Override
    public void write(final byte[] b) {
        write(b, 0, b.length);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) {
        ensure(len);
        System.arraycopy(b, off, data, position, len);
        position += len;
    }

    @Override
    public void writeBoolean(final boolean v) {
        write(v ? 1 : 0);
    }

    @Override
    public void writeByte(final int v) {
        write(v);
    }

    @Override
    public void writeShort(final int v) {
        ensure(2);
        data[position++] = (byte) (v >> 8);
        data[position++] = (byte) v;
    }

    @Override
    public void writeChar(final int v) {
        writeShort(v);
    }

    @Override
    public void writeInt(final int v) {
        ensure(4);
        AmfPrimitives.putInt(data, position, v);
        position += 4;
    }

    @Override
    public void writeLong(final long v) {
        writeInt((int) (v >> 32));
        writeInt((int) v);
    }

    @Override
    public void writeFloat(final float v) {
        writeInt(Float.floatToIntBits(v));
    }

    @Override
    public void writeDouble(final double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    @Override
    public void writeBytes(final String s) {
        for (int i = 0; i < s.length(); i++) {
            write(s.charAt(i));
        }
    }

    @Override
    public void writeChars(final String s) {
        for (int i = 0; i < s.length(); i++) {
            writeChar(s.charAt(i));
        }
    }

    /** A 2-byte length followed by the UTF-8 bytes. */
    @Override
    public void writeUTF(final String s) throws IOException {
        final int length = AmfPrimitives.encodedLength(s);
        if (length > 0xFFFF) {
            throw new java.io.UTFDataFormatException("String of " + length + " bytes is too long");
        }
        writeShort(length);
        AmfPrimitives.writeUtf8((DataOutput) this, s);
    }
}
