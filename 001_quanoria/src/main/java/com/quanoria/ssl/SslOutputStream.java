package com.quanoria.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngineResult;

/**
 * Provides buffered output stream that wraps SSL/TLS protocol.
 */
class SslOutputStream extends OutputStream {

    private final OutputStream out;

    private int start = 0;

    private int pending = 0;

    /**
     * Receives the encrypted records before they are written out.
     */
    private byte[] buffer = new byte[32 * 1024];
    
    final SslSocket owner;
    
    /**
     * Constructs new instance of SslOutputStream.
     * 
     * @param owner - owner SslSocket instance
     * @param out - the output stream to wrap
     */
    public SslOutputStream(final SslSocket owner, final OutputStream out) {
        super();
        this.owner = owner;
        this.out = out;
    }

    /**
     * @see java.io.OutputStream#write(int)
     */
    @Override
    public void write(final int b) throws IOException {
        // Plaintext collects in owner.outBuffer after the pending bytes. Nothing is sent until
        // flush or until the buffer is full.
        if (this.start + this.pending == this.owner.outBuffer.length) {
            flush();
        }
        this.owner.outBuffer[this.start + this.pending] = (byte) b;
        ++this.pending;
    }

    /**
     * @see java.io.OutputStream#write(byte[],
     *      int, int)
     */
    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        int done = 0;
        while (done < len) {
            if (this.start + this.pending == this.owner.outBuffer.length) {
                flush();
            }
            final int count = Math.min(len - done, this.owner.outBuffer.length - this.start - this.pending);
            System.arraycopy(b, off + done, this.owner.outBuffer, this.start + this.pending, count);
            this.pending += count;
            done += count;
        }
    }

    /**
     * @see java.io.OutputStream#flush()
     */
    @Override
    public void flush() throws java.io.IOException {
        if (this.pending > 0) {
            int offset = 0;
            final int n = this.pending;
            // Each pass wraps one record and advances by the bytes it consumed.
            for (ByteBuffer dst = ByteBuffer.wrap(this.buffer); offset < n;) {
                // each wrapped record is written from the start of the buffer
                dst.clear();
                final SSLEngineResult res =
                        this.owner.engine.wrap(ByteBuffer.wrap(this.owner.outBuffer, offset, n - offset), dst);
                // Only the bytes the engine produced are sent.
                this.out.write(this.buffer, 0, res.bytesProduced());
                this.out.flush();
                offset += res.bytesConsumed();
            }

            this.pending -= offset;
            if (this.pending == 0) {
                // An empty buffer rewinds so later writes start at the front.
                this.start = 0;
            } else {
                this.start += offset;
            }
        }
        // The underlying stream is flushed even when nothing was pending.
        this.out.flush();
    }
}
