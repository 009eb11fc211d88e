/*
 * Drains the frames currently readable on the owner RtmptConnection's transport and hands each one
 * to a StreamListener. Each frame is a length read by owner.readLength followed by that many body
 * bytes. The listener gets the body as a stream limited to that length, decrypted when
 * setDecryptor has supplied a cipher. After the frames, a pending stop request closes the owner's
 * transport and clears its poll future and executor references.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;
import com.quanoria.app.uv.downloader.support.io.TransformInputStream;
import com.quanoria.app.uv.downloader.support.io.LimitedInputStream;
import com.quanoria.app.uv.downloader.support.e.StreamListener;

import java.io.InputStream;

final class ConnectionReader implements Runnable {

    private final StreamListener handler;
    private Rc4Cipher            decryptor;
    final RtmptConnection owner;

    public ConnectionReader(final RtmptConnection owner, final StreamListener handler) {
        this.owner = owner;

        this.handler = handler;
        this.handler.reset();
    }

    public void setDecryptor(final Rc4Cipher decryptor) {
        this.decryptor = decryptor;
    }

    @Override
    public void run() {
        try {
            InputStream input = owner.transport.getInputStream();

            // When nothing is available the listener still gets one onData(null, 0) call, and a
            // zero-length frame does the same.
            int available = input.available();
            if (available == 0) {
                this.handler.onData(null, 0);
            } else do {
                final int length = owner.readLength(input);

                // Every frame, even an empty one, clears the owner's wait flag and retry count.
                owner.awaitingResponse = false;
                owner.retryCount = 0;

                if (length == 0) {
                    this.handler.onData(null, 0);
                } else {
                    owner.countRawRead(length);
                    this.handler.onData(new LimitedInputStream(decryptor == null ? input : new TransformInputStream(input, decryptor), length), length);
                }
            } while ((available = input.available()) > 0);

            if (owner.stopRequested) {
                if (owner.pollFuture != null) owner.pollFuture.cancel(false);
                owner.sendClose();

                if (owner.transport != null) owner.transport.close();

                owner.transport = null;
                owner.pollFuture = null;
                owner.executor = null;
            }
        } catch (final ConnectionLostException connectionLostException) {
            this.handler.onText(connectionLostException.getMessage());
        } catch (final Exception exception) {
            owner.awaitingResponse = false;
        }
    }

}
