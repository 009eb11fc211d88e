/*
 * Reads primitives and byte runs from a ByteSlice in big-endian order, serving as both an
 * InputStream and a DataInput. position is an absolute index into the shared array and moves from
 * buffer.offset toward buffer.offset + buffer.length; available, skip and each read measure what
 * remains against that end. The typed reads throw EOFException when too few bytes remain instead
 * of reading partially, and slice hands out a view of the same array without copying.
 */
package com.quanoria.app.uv.downloader.support.io;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class BufferDataInput extends InputStream implements DataInput {

    private final ByteSlice buffer;
    /**
     * Absolute index into buffer.data, not relative to the slice; getOffset gives the relative
     * form.
     */
    private       int       position;

    public BufferDataInput(byte[] data, int offset) {

        // An offset equal to data.length is rejected, so an empty array always throws here.
        if (offset < 0 || offset >= data.length) {
            throw new IllegalArgumentException("Illegal offset argument");
        }

        buffer = new ByteSlice(data, offset, data.length - offset);

        // Starts at offset because position is absolute; with data of length 10 and offset 4,
        // available() is 6.
        position = offset;

    }

    public BufferDataInput(ByteSlice buffer) {

        this.buffer = buffer;

        position = this.buffer.offset;
    }

    public BufferDataInput(byte[] data) {
        this(new ByteSlice(data));
    }

    public BufferDataInput(byte[] data, int offset, int length) {
        this(new ByteSlice(data, offset, length));
    }

    public int available() {
        return buffer.length - (position - buffer.offset);
    }

    public ByteSlice slice(long length) {
        int start = position;

        // skip clamps the request, so the returned slice is never longer than what remained, and
        // position moves past it.
        long skipBytes = skip(length);

        return new ByteSlice(buffer.data, start, (int) skipBytes);
    }

    public int read() throws IOException {

        if (available() > 0) {
            return buffer.data[position++] & 0xff;
        }

        // At the end of the slice this throws IOException rather than returning -1.
        throw new IOException("Data is not available!");
    }

    public int read(byte[] b, int off, int len) {
        // Copies at most what remains; a request beyond the end yields a shorter count.
        int toread = Math.min(available(), len);

        System.arraycopy(buffer.data, position, b, off, toread);

        position += toread;

        // return the number of bytes actually read
        return toread;
    }

    public long skip(final long n) {

        if (n < 0) return 0;

        // Bytes left before the slice end; offset 2, length 10 and position 9 leave 3, so skip(5)
        // returns 3.
        final long max = (buffer.offset + buffer.length - position);

        final long m = Math.min(max, n);

        position += m;

        return m;
    }

    public boolean readBoolean() throws EOFException {
        if (available() > 0) {
            return buffer.data[position++] != 0;
        }

        throw new EOFException("Data is not available!");

    }

    public byte readByte() throws EOFException {
        if (available() > 0) {
            return buffer.data[position++];
        }

        throw new EOFException("Data is not available!");

    }

    public char readChar() throws EOFException {
        if (available() > 1) {

            int ch1 = buffer.data[position++] & 0xff;

            int ch2 = buffer.data[position++] & 0xff;

            if ((ch1 | ch2) < 0) throw new EOFException("Unknown char");

            return (char) ((ch1 << 8) + (ch2 << 0));
        }

        throw new EOFException("Data is not available!");

    }

    public double readDouble() throws EOFException {
        return Double.longBitsToDouble(readLong());
    }

    public float readFloat() throws EOFException {
        return Float.intBitsToFloat(readInt());
    }

    public void readFully(byte[] b) throws EOFException {
        readFully(b, 0, b.length);
    }

    public void readFully(byte[] b, int off, int len) throws EOFException {

        if (available() >= len) {
            System.arraycopy(buffer.data, position, b, off, len);
            position += len;
            return;
        }

        throw new EOFException("Data is not available!");

    }

    public int readInt() throws EOFException {
        if (available() > 3) {

            int ch0 = buffer.data[position++] & 0xff;
            int ch1 = buffer.data[position++] & 0xff;
            int ch2 = buffer.data[position++] & 0xff;
            int ch3 = buffer.data[position++] & 0xff;

            return ((ch0 << 24) + (ch1 << 16) + (ch2 << 8) + (ch3 << 0));
        }

        throw new EOFException("Data is not available!");

    }

    public String readLine() throws IOException {
        throw new IOException("Method is not supported");
    }

    public long readLong() throws EOFException {
        if (available() > 7) {

            // The first five bytes are widened to long before shifting so bits 31 to 63 are not
            // lost; the last three fit in an int.
            return (((long) (buffer.data[position++] & 0xff) << 56) + ((long) (buffer.data[position++] & 0xff) << 48) +
                    ((long) (buffer.data[position++] & 0xff) << 40) + ((long) (buffer.data[position++] & 0xff) << 32) +
                    ((long) (buffer.data[position++] & 0xff) << 24) + ((buffer.data[position++] & 0xff) << 16) +
                    ((buffer.data[position++] & 0xff) << 8) + ((buffer.data[position++] & 0xff) << 0));
        }

        throw new EOFException("Data is not available!");

    }

    public short readShort() throws EOFException {
        if (available() > 1) {
            // Signed result, so 0xFF 0xFE reads as -2.
            return (short) (((buffer.data[position++] & 0xff) << 8) + ((buffer.data[position++] & 0xff) << 0));
        }

        throw new EOFException("Data is not available!");

    }

    public String readUTF() throws EOFException {

        // The length prefix is read signed, so a prefix of 0x8000 or more is negative and
        // rejected, as is one longer than what remains.
        short size = readShort();

        if (size < 0 || available() < size) {
            throw new EOFException("Data is not available!");
        }

        // The string is decoded straight from the backing array at position before position moves
        // past it.
        String str = AmfPrimitives.decodeUtf(buffer.data, position, size);

        position += size;

        return str;
    }

    public int readUnsignedByte() throws EOFException {
        if (available() > 0) {
            return buffer.data[position++] & 0xff;
        }

        throw new EOFException("Data is not available!");

    }

    public int readUnsignedShort() throws EOFException {
        if (available() > 1) {

            int ch1 = buffer.data[position++] & 0xff;

            int ch2 = buffer.data[position++] & 0xff;

            return ((ch1 << 8) + (ch2 << 0));
        }

        throw new EOFException("Data is not available!");

    }

    public int skipBytes(int n) {
        return (int) skip(n);
    }

    public final ByteSlice getBuffer() {
        return buffer;
    }

    public final int getOffset() {
        // Bytes consumed since the slice start, as opposed to the absolute position.
        return position - buffer.offset;
    }
}
