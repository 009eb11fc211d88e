/*
 * Wraps an input stream and, while an Rc4Cipher is set, passes each byte read through encryptByte
 * or encryptBytes before returning it; with no cipher, bytes pass through unchanged. available and
 * close go straight to the wrapped stream.
 */
package com.quanoria.app.uv.downloader.support.io;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.IOException;
import java.io.InputStream;

public final class TransformInputStream extends InputStream {
    private final InputStream   istream;
    private       Rc4Cipher transform;

    public TransformInputStream(InputStream istream) {
        this.transform = null;

        this.istream = istream;
    }

    public TransformInputStream(InputStream istream, Rc4Cipher transform) {
        this.transform = null;

        this.istream = istream;

        this.transform = transform;
    }

    /**
     * May be set after some bytes were read; those earlier bytes stayed unchanged.
     */
    public void setTransform(Rc4Cipher transform) {
        this.transform = transform;
    }

    @Override
    public int available() throws IOException {
        return this.istream.available();
    }

    @Override
    public int read() throws IOException {
        int b = this.istream.read();

        // End of stream (-1) is returned as is, without touching the cipher.
        if (b < 0) return b;

        return transform == null ? b : transform.encryptByte((byte) b);
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        int l = this.istream.read(b, offset, length);

        if (transform != null) transform.encryptBytes(b, offset, b, offset, l);

        return l;
    }

    @Override
    public long skip(long n) throws IOException {
        // The request is clamped to available(), so nothing is skipped when no bytes are buffered.
        n = Math.min(n, this.available());

        if (n <= 0) return 0;

        long skipped = this.istream.skip(n);

        // advance the transform state by one step per skipped byte
        if (transform != null) {
            // Feeding one byte per skipped byte keeps later reads transformed as if the skipped
            // bytes had been read.
            for (int i = 0; i < skipped; i++) {
                transform.encryptByte((byte) 0);
            }
        }

        return skipped;
    }

    @Override
    public void close() throws IOException {
        this.istream.close();
    }
}
