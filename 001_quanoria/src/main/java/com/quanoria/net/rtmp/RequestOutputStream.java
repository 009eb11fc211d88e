/*
 * Output stream for RtmptConnection: each write is sent as one 'send' request. flush sends an
 * 'idle' request once the polling delay has passed.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.IOException;
import java.io.OutputStream;

final class RequestOutputStream extends OutputStream {

    private Rc4Cipher encryptor = null;

    final RtmptConnection connection;

    public RequestOutputStream(RtmptConnection connection) {
        super();
        this.connection = connection;
    }

    public void setEncryptor(Rc4Cipher encryptor) {
        this.encryptor = encryptor;
    }

    public void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (encryptor != null) {
            // Encrypts into a new array of len bytes and sends that array from offset 0.
            final byte[] out = new byte[len];
            encryptor.encryptBytes(b, off, out, 0, len);
            b = out;
            off = 0;
        }
        connection.sendPayload(b, off, len);
    }

    public void flush() throws IOException {
        final long flushTimeout = System.currentTimeMillis() - connection.deadline;
        if (flushTimeout < 0) {
            // the polling delay since the last request has not elapsed yet
            return;
        }
        // While a reply is awaited, idles wait a further 100 ms past deadline; ResponseInputStream
        // clears awaitingResponse when data arrives.
        if (connection.awaitingResponse && flushTimeout < 100) {
            return;
        }
        connection.sendIdle();
    }

}
