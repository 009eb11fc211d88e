/*
 * Reads a CompositeBlock's children one after another as a single stream. Each child's stream is
 * opened only when the previous one reports no available bytes. The remaining counter starts at
 * the block's total size and drops with every read and skip. That counter alone sets available(),
 * the end of the stream, and the cap on each bulk read.
 */
package com.quanoria.b.a.b.blocks;

import java.io.IOException;
import java.io.InputStream;

final class CompositeInputStream extends InputStream {

    final CompositeBlock owner;
    private InputStream current = null;
    private int blockIndex = 0;
    private int remaining = 0;

    public CompositeInputStream(CompositeBlock owner, int totalLength) {
        super();

        this.owner = owner;
        this.remaining = totalLength;
    }

    @Override
    public int available() {
        return this.remaining;
    }

    @Override
    public int read() throws IOException {
        if (this.remaining == 0) return -1;

        if (this.current != null && this.current.available() != 0) {
            final int b = this.current.read();
            --this.remaining;
            return b;
        }

        // Moves to the next child and retries. It depends on each child stream's available()
        // reporting its unread bytes to know when that child is used up.
        this.current = this.owner.blocks[this.blockIndex++].openStream();
        return read();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (this.remaining == 0) return len == 0 ? 0 : -1;

        // A request is never larger than the counter allows, so asking for 100 bytes with 30 left
        // reads at most 30.
        final int wanted = Math.min(this.remaining, len);

        int readThisCall = 0;

        int left = wanted;
        int writeOff = off;
        while (left > 0) {
            if (this.current == null || this.current.available() == 0) {
                this.current = this.owner.blocks[this.blockIndex++].openStream();
            }

            final int read = this.current.read(buf, writeOff, left);
            readThisCall += read;
            writeOff += read;
            this.remaining -= read;
            left -= read;

            // Once the last child has been opened, the loop stops after that read. The call can
            // then return fewer bytes than wanted.
            if (this.blockIndex >= this.owner.blocks.length) {
                break;
            }
        }

        return readThisCall;
    }

    @Override
    public long skip(long n) throws IOException {
        if (n <= 0) return 0;
        if (this.remaining == 0) return 0;

        long skipped = 0;
        while (skipped < n && skipped < this.remaining) {
            if (this.current == null || this.current.available() == 0) {
                this.current = this.owner.blocks[this.blockIndex++].openStream();
            }

            // Each step asks the current child to skip; a child stream skips no further than its
            // own end, so several children may be passed over.
            skipped += this.current.skip(Math.min(this.remaining, n - skipped));

            if (this.blockIndex >= this.owner.blocks.length) {
                break;
            }
        }

        this.remaining = (int) (this.remaining - skipped);
        return skipped;
    }
}
