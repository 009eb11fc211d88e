package com.quanoria.app.uv.downloader.support.io;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts the bytes, then writes them to the wrapped stream; with no cipher they pass unchanged.
 */
public final class EncryptedOutputStream extends FilterOutputStream {

    private final Rc4Cipher cipher;

    public EncryptedOutputStream(final OutputStream out, final Rc4Cipher cipher) {
        super(out);
        this.cipher = cipher;
    }

    @Override
    public void write(final int b) throws IOException {
        out.write(cipher == null ? b : cipher.encryptByte((byte) b));
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException {
        if (cipher == null) {
            out.write(b, off, len);
            return;
        }
        // the caller's buffer stays as it is
        final byte[] data = new byte[len];
        cipher.encryptBytes(b, off, data, 0, len);
        out.write(data, 0, len);
    }
}
