/*
 * Output side of HttpTunnel: each write becomes one 'send' request whose connection replaces the
 * tunnel's current one. flush sends an 'idle' request once the polling delay has passed.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.IOException;
import java.io.OutputStream;

final class HttpOutputStream extends OutputStream {

    private Rc4Cipher encryptor = null;

    final HttpTunnel owner;

    public HttpOutputStream(HttpTunnel owner) {
        super();
        this.owner = owner;
    }

    public void setEncryptor(Rc4Cipher encryptor) {
        this.encryptor = encryptor;
    }

    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (encryptor != null) {
            // The cipher gets the caller's array as both source and destination.
            encryptor.encryptBytes(b, off, b, off, len);
        }
        owner.setConnection(
            owner.sendPayload(b, off, len)
        );
    }

    public void flush() throws IOException {
        final long flushTimeout = System.currentTimeMillis() - owner.deadline;
        if (flushTimeout < 0) {
            // the polling delay since the last request has not elapsed yet
            return;
        }
        // While a reply is still pending, idles are held back a further 100 ms; with deadline 1000
        // and now 1050 the result is 50, so no request is sent.
        if ((owner.currentConnection != null) && flushTimeout < 100) {
            return;
        }
        owner.setConnection(
            owner.sendIdle()
        );
    }

}
