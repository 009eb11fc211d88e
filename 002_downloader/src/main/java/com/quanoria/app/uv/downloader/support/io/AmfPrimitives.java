package com.quanoria.app.uv.downloader.support.io;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * Static reads and writes of fixed-size integers and UTF-8 text, shared by both parts. Multi-byte
 * values are big-endian unless a bigEndian flag says otherwise; a read past the end of a stream
 * throws EOFException.
 */
public final class AmfPrimitives {

    /** CRLF, the HTTP line end. */
    public static final byte[] DEFAULT_BYTES = { '\r', '\n' };

    /** The line end of text files written by the program. */
    public static final byte[] NEWLINE = { '\n' };

    public static final byte[] NEW_LINE = NEWLINE;

    private AmfPrimitives() {
    }

    private static int next(final InputStream in) throws IOException {
        final int b = in.read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    private static long readBytes(final InputStream in, final int count, final boolean bigEndian) throws IOException {
        long value = 0;
        for (int i = 0; i < count; i++) {
            final long b = next(in);
            value = bigEndian ? (value << 8) | b : value | (b << (8 * i));
        }
        return value;
    }

    private static void writeBytes(final OutputStream out, final long value, final int count, final boolean bigEndian) throws IOException {
        for (int i = 0; i < count; i++) {
            out.write((int) (value >> (8 * (bigEndian ? count - 1 - i : i))));
        }
    }

    public static long readLong(final InputStream in) throws IOException {
        return readBytes(in, 8, true);
    }

    public static long readLong(final InputStream in, final boolean bigEndian) throws IOException {
        return readBytes(in, 8, bigEndian);
    }

    public static int readInt(final InputStream in) throws IOException {
        return (int) readBytes(in, 4, true);
    }

    public static int readInt(final InputStream in, final boolean bigEndian) throws IOException {
        return (int) readBytes(in, 4, bigEndian);
    }

    /** The 32 bits as an int, as callers store them. */
    public static int readUInt32(final InputStream in) throws IOException {
        return readInt(in);
    }

    public static int readU32(final InputStream in) throws IOException {
        return readInt(in);
    }

    public static int readUInt24(final InputStream in) throws IOException {
        return (int) readBytes(in, 3, true);
    }

    public static int readUInt24(final InputStream in, final boolean bigEndian) throws IOException {
        return (int) readBytes(in, 3, bigEndian);
    }

    public static int readUInt16(final InputStream in, final boolean bigEndian) throws IOException {
        return (int) readBytes(in, 2, bigEndian);
    }

    public static int readOrderedShort(final InputStream in, final boolean bigEndian) throws IOException {
        return readUInt16(in, bigEndian);
    }

    public static int readU16(final InputStream in) throws IOException {
        return readUInt16(in, true);
    }

    public static int readUnsignedShort(final InputStream in) throws IOException {
        return readUInt16(in, true);
    }

    /** A signed 16-bit value. */
    public static int readShort(final InputStream in) throws IOException {
        return (short) readUInt16(in, true);
    }

    public static void writeInt(final OutputStream out, final int value) throws IOException {
        writeBytes(out, value, 4, true);
    }

    public static void writeInt32(final OutputStream out, final int value, final boolean bigEndian) throws IOException {
        writeBytes(out, value, 4, bigEndian);
    }

    public static void writeOrderedInt(final OutputStream out, final int value, final boolean bigEndian) throws IOException {
        writeBytes(out, value, 4, bigEndian);
    }

    public static void writeUInt32(final OutputStream out, final long value) throws IOException {
        writeBytes(out, value, 4, true);
    }

    public static void writeUInt24(final OutputStream out, final int value) throws IOException {
        writeBytes(out, value, 3, true);
    }

    public static void writeMedium(final OutputStream out, final int value) throws IOException {
        writeBytes(out, value, 3, true);
    }

    public static void writeUInt16(final OutputStream out, final int value, final boolean bigEndian) throws IOException {
        writeBytes(out, value, 2, bigEndian);
    }

    public static void writeOrderedShort(final OutputStream out, final int value, final boolean bigEndian) throws IOException {
        writeBytes(out, value, 2, bigEndian);
    }

    public static void writeShort(final OutputStream out, final int value) throws IOException {
        writeBytes(out, value, 2, true);
    }

    public static void writeUnsignedShort(final OutputStream out, final int value) throws IOException {
        writeBytes(out, value, 2, true);
    }

    /** Stores value big-endian into four bytes of the array from offset on. */
    public static void putInt(final byte[] data, final int offset, final int value) {
        for (int i = 0; i < 4; i++) {
            data[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    /** Reads exactly length bytes; throws EOFException when the stream ends first. */
    public static byte[] readFully(final InputStream in, final int length) throws IOException {
        final byte[] data = new byte[length];
        int done = 0;
        while (done < length) {
            final int n = in.read(data, done, length - done);
            if (n < 0) {
                throw new EOFException();
            }
            done += n;
        }
        return data;
    }

    /**
     * Reads exactly length bytes, waiting at most timeout seconds (the handshake timeout; 0 waits
     * without limit) for them to become available; throws SocketTimeoutException when they do not.
     */
    public static byte[] readFully(final InputStream in, final int length, final int timeout) throws IOException {
        if (timeout <= 0) {
            return readFully(in, length);
        }
        final byte[] data = new byte[length];
        final long deadline = System.currentTimeMillis() + timeout * 1000L;
        int done = 0;
        while (done < length) {
            final int available = in.available();
            if (available > 0) {
                final int n = in.read(data, done, Math.min(available, length - done));
                if (n < 0) {
                    throw new EOFException();
                }
                done += n;
            } else if (System.currentTimeMillis() >= deadline) {
                throw new SocketTimeoutException("Read of " + length + " bytes timed out after " + timeout + " s");
            } else {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                }
            }
        }
        return data;
    }

    /**
     * Reads one line ended by LF (a CR before it is dropped) and keeps as much of it as fits in
     * lineBuffer. Returns the line's full length, or -1 at the end of the stream.
     */
    public static int readLine(final InputStream in, final byte[] lineBuffer) throws IOException {
        int length = 0;
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (length < lineBuffer.length) {
                lineBuffer[length] = (byte) b;
            }
            length++;
        }
        if (b < 0 && length == 0) {
            return -1;
        }
        if (length > 0 && length <= lineBuffer.length && lineBuffer[length - 1] == '\r') {
            length--;
        }
        return length;
    }

    public static String decodeUtf(final byte[] data, final int offset, final int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }

    public static String readUtf8(final InputStream in, final int length) throws IOException {
        return decodeUtf(readFully(in, length), 0, length);
    }

    public static String readString(final InputStream in, final int length) throws IOException {
        return readUtf8(in, length);
    }

    public static String read(final DataInput in, final int length) throws IOException {
        final byte[] data = new byte[length];
        in.readFully(data);
        return decodeUtf(data, 0, length);
    }

    public static String readString(final DataInput in, final int length) throws IOException {
        return read(in, length);
    }

    public static String readUtf(final DataInput in, final int length) throws IOException {
        return read(in, length);
    }

    /** The number of bytes the UTF-8 form of s takes. */
    public static int encodedLength(final String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            if (c < 0x80) {
                length++;
            } else if (c < 0x800) {
                length += 2;
            } else if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                length += 4;
                i++;
            } else {
                length += 3;
            }
        }
        return length;
    }

    public static int utf8Length(final String s) {
        return encodedLength(s);
    }

    /** Writes the UTF-8 bytes of s, with no length before them. */
    public static void writeUtf8(final DataOutput out, final String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeUtf8(final OutputStream out, final String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeString(final DataOutput out, final String s) throws IOException {
        writeUtf8(out, s);
    }
}
