package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that hands written bytes to the owning tunnel's sendData, encrypting them first
 * with RC4 when a cipher is set.
 */
final class TapOutputStream extends OutputStream {

    private Rc4Cipher     cipher = null;                                       // encryptor

    final HttpTunnelConnection owner;

    public TapOutputStream(final HttpTunnelConnection owner) {
        this.owner = owner;
    }

    public void setEncryption(final Rc4Cipher cipher) {
        // Bytes written before this call went out unencrypted; only later writes use the cipher.
        this.cipher = cipher;
    }

    @Override
    public void write(final int b) {
        // Only the array form is supported; single-byte writes throw.
        throw new IllegalArgumentException("Method is not supported!");
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (this.cipher != null) {
            // Encryption overwrites the caller's array, so after this call those bytes hold
            // ciphertext.
            this.cipher.encryptBytes(b, off, b, off, len); // to encrypt in place
        }
        this.owner.sendData(b, off, len); // pass through encrypted bytes
    }

    @Override
    public void flush() {
        // no need to flush this stream
    }

}
