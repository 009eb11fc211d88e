package com.quanoria.app.uv.downloader.support.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most limit bytes of another stream; the end of the limit reads as the end of the
 * stream. available() tells how many of those bytes are left, at most what the source has ready.
 */
public final class LimitedInputStream extends InputStream {

    private final InputStream in;
    private       long        left;

    public LimitedInputStream(final InputStream in, final long limit) {
        this.in = in;
        this.left = limit;
    }

    @Override
    public int read() throws IOException {
        if (left <= 0) {
            return -1;
        }
        final int b = in.read();
        if (b >= 0) {
            left--;
        }
        return b;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        if (left <= 0) {
            return -1;
        }
        final int n = in.read(b, off, (int) Math.min(len, left));
        if (n > 0) {
            left -= n;
        }
        return n;
    }

    @Override
    public long skip(final long n) throws IOException {
        final long skipped = in.skip(Math.min(n, left));
        left -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return (int) Math.min(left, in.available());
    }
}
