/*
 * Writes Java primitives to a wrapped OutputStream in big-endian order, one byte at a time, with
 * no buffering of its own; flush and the array write pass straight through to that stream.
 */
package com.quanoria.io;

import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes data to an <code>OutputStream</code>.
 */
public final class DataWriter extends java.io.OutputStream implements java.io.DataOutput {
    private final OutputStream out;
	
    public DataWriter(final OutputStream out) {
        this.out = out;
    }

    @Override
	public void write(final int b) throws java.io.IOException {
	    // Only the low 8 bits are sent, e.g. 0x1FF becomes 0xFF.
	    this.out.write((byte) (b & 0xff));
	}

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        this.out.write(b, off, len);
    }

    /**
     * Flushes the underlying output stream.
     */
    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    public void writeBoolean(final boolean v) throws java.io.IOException {
		this.out.write(v ? 1 : 0);
	}

	public void writeByte(final int v) throws java.io.IOException {
	    this.out.write(v);        
	}

	/**
	 * Each char keeps only its low byte, e.g. 'A' (0x41) and the char 0x0141 both become 0x41.
	 */
	public void writeBytes(final String s) throws java.io.IOException {
        for (int i = 0, n = s.length(); i < n; ++i)
			write((byte) s.charAt(i));
	}

	/**
	 * High byte first, e.g. 0x1234 is sent as 0x12 then 0x34.
	 */
	public void writeChar(final int v) throws java.io.IOException {
	    this.out.write((v >> 8) & 0xFF);
	    this.out.write((v >> 0) & 0xFF);
	}

	public void writeChars(final String s) throws java.io.IOException {
        for (int i = 0, n = s.length(); i < n; ++i) {
			final char c = s.charAt(i);
	        this.out.write((c >> 8) & 0xFF);
	        this.out.write((c >> 0) & 0xFF);
		}
	}

	/**
	 * Sends the IEEE 754 bit pattern as a long, so 1.0 becomes 3F F0 00 00 00 00 00 00.
	 */
	public void writeDouble(final double v) throws java.io.IOException {
		writeLong(Double.doubleToLongBits(v));
	}

	public void writeFloat(final float v) throws java.io.IOException {
		writeInt(Float.floatToIntBits(v));
	}

	/**
	 * Most significant byte first, e.g. 0x01020304 is sent as 01 02 03 04.
	 */
	public void writeInt(final int v) throws java.io.IOException {
	    this.out.write((v >> 24) & 0xFF);
	    this.out.write((v >> 16) & 0xFF);
	    this.out.write((v >>  8) & 0xFF);
	    this.out.write((v >>  0) & 0xFF);
	}

	public void writeLong(final long v) throws java.io.IOException {
	    this.out.write((int) ((v >> 56) & 0xFF));
	    this.out.write((int) ((v >> 48) & 0xFF));
	    this.out.write((int) ((v >> 40) & 0xFF));
	    this.out.write((int) ((v >> 32) & 0xFF));
	    this.out.write((int) ((v >> 24) & 0xFF));
	    this.out.write((int) ((v >> 16) & 0xFF));
	    this.out.write((int) ((v >>  8) & 0xFF));
	    this.out.write((int) ((v >>  0) & 0xFF));
	}

	public void writeShort(final int v) throws java.io.IOException {
	    this.out.write((v >> 8) & 0xFF);
	    this.out.write((v >> 0) & 0xFF);
	}

	public void writeUTF(final String s) throws java.io.IOException {
		// A two-byte length from AmfPrimitives.utf8Length is written first, then the string body
		// is written straight to the wrapped stream.
		writeShort(AmfPrimitives.utf8Length(s));
		
		AmfPrimitives.writeUtf8(this.out, s);
	}
}
