package com.quanoria.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngineResult;

/**
 * Provides buffered input stream that unwraps SSL/TLS protocol.
 */
class SslInputStream extends InputStream {

    private final InputStream in;

    private int readPos = 0;

    private int buffered = 0;

    /** Raw bytes of an incomplete record at the start of buffer. */
    private int raw = 0;

    private byte[] buffer = new byte[32 * 1024];
    
    final SslSocket owner;
    
    /**
     * Constructs new instance of SslInputStream.
     * 
     * @param owner - owner SslSocket instance
     * @param in - the input stream to wrap
     * @param rest - raw bytes the handshake read past its last record
     */
    public SslInputStream(final SslSocket owner, final InputStream in, final byte[] rest) {
        super();
        this.owner = owner;
        this.in = in;
        System.arraycopy(rest, 0, this.buffer, 0, this.raw = rest.length);
    }

    /**
     * @see java.io.InputStream#available()
     */
    @Override
    public int available() throws IOException {
        // This call also does the reading: raw bytes already waiting are read and decrypted into
        // owner.inBuffer, and so are raw bytes the handshake left.
        final int waiting = this.in.available();
        if (waiting > 0 || this.raw > 0) {
            // Bytes not yet taken move to the front, so the decrypted buffer never runs out of room.
            System.arraycopy(this.owner.inBuffer, this.readPos, this.owner.inBuffer, 0, this.buffered);
            this.readPos = 0;
            final int n = this.raw + (waiting > 0 ? this.in.read(this.buffer, this.raw, this.buffer.length - this.raw) : 0);
            int offset = 0;
            while (offset < n) {
                final SSLEngineResult res = this.owner.engine.unwrap(
                        ByteBuffer.wrap(this.buffer, offset, n - offset),
                        ByteBuffer.wrap(this.owner.inBuffer, this.readPos + this.buffered, this.owner.inBuffer.length - (this.readPos + this.buffered)));
                // A record not yet complete stays in buffer until its remaining bytes arrive.
                if (res.getStatus() != SSLEngineResult.Status.OK) break;
                offset += res.bytesConsumed();
                this.buffered += res.bytesProduced();
            }
            this.raw = n - offset;
            System.arraycopy(this.buffer, offset, this.buffer, 0, this.raw);
        }

        // Returns the count of decrypted bytes, not raw ones.
        return this.buffered;
    }

    /**
     * @see java.io.InputStream#read()
     */
    @Override
    public int read() {
        // The caller must first see available() return more than zero. This method does not block
        // and returns -1 when nothing is decrypted yet.
        if (this.buffered <= 0) {
            return -1;
        }
        final int result = this.owner.inBuffer[this.readPos] & 0xFF;

        // Once the last byte is taken, both positions rewind to 0 so the next unwrap has the full
        // buffer.
        if (this.buffered == 1) {
            this.readPos = 0;
            this.buffered = 0;
        } else {
            // we stay with 2 or more bytes buffered
            ++this.readPos;
            --this.buffered;
        }

        return result;
    }

    /**
     * @see java.io.InputStream#read(byte[], int,
     *      int)
     */
    @Override
    public int read(final byte[] b, final int off, final int len) {
        if (this.buffered == 0) {
            // Returns 0 rather than -1 when nothing is decrypted yet, and does not block.
            return 0;
        } else {
            final int bytesRead = Math.min(this.buffered, len);
            final int left = this.buffered - bytesRead;

            System.arraycopy(this.owner.inBuffer, this.readPos, b, off, bytesRead);

            if (left == 0) {
                this.readPos = 0;
                this.buffered = 0;
            } else {
                this.readPos += bytesRead;
                this.buffered = left;
            }

            return bytesRead;
        }
    }
}
