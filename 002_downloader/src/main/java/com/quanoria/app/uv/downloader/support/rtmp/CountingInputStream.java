package com.quanoria.app.uv.downloader.support.rtmp;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that counts the bytes read from the underlying
 * stream in its owner's statistics.
 */
public final class CountingInputStream extends InputStream {

    private InputStream stream = null; // an underlying stream

    final BaseConnection owner;
    
    public CountingInputStream(final BaseConnection owner, final InputStream stream) {
    	
    	this.owner = owner;
        this.stream = stream;
    }

    /**
     * Assigns the originating input stream.
     * 
     * @param stream an input stream to assign to
     */
    public void setStream(final InputStream stream) {
        this.stream = stream;
    }

    /**
     * Returns an approximate number of bytes available.
     * 
     * @return an approximate number of bytes available
     */
    @Override
    public int available() throws IOException {
        return this.stream.available();
    }

    /**
     * Reads and counts one byte.
     * 
     * @return a byte read or -1
     * @throws IOException if an error occurs
     */
    @Override
    public int read() throws IOException {
        final int b = this.stream.read();
        if (b >= 0) {
            owner.stats.countIn(1);
        }
        return b;
    }

    /**
     * Reads and counts several bytes.
     * 
     * @return         how many bytes actually read
     * @throws IOException if an error occurs
     */
    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        final int nread = this.stream.read(b, off, len);
        if (nread > 0) {
            owner.stats.countIn(nread);
        }
        return nread;
    }

    /**
     * Closes the underlying stream.
     * 
     * @throws IOException if an I/O error occurs
     */
    @Override
    public void close() throws IOException {
        this.stream.close();
    }

}
