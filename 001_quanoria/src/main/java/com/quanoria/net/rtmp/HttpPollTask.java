/*
 * Scheduled poll job of HttpTunnel. Each run takes the tunnel's current HTTP reply, reads its
 * delay byte into roundTripDelay and hands the remaining body to the StreamListener, decrypted
 * when a cipher is set. When stopRequested is set it also cancels its own schedule, sends the
 * close request and clears the tunnel's connection, future and executor.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;
import com.quanoria.app.uv.downloader.support.io.TransformInputStream;
import com.quanoria.app.uv.downloader.support.io.LimitedInputStream;
import com.quanoria.app.uv.downloader.support.e.StreamListener;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class HttpPollTask implements Runnable {

    private final StreamListener handler;
    private Rc4Cipher decryptor = null;

    final HttpTunnel connection;

	public HttpPollTask(HttpTunnel connection, StreamListener handler) {
        this.connection = connection;
        this.decryptor = null;
        this.handler = handler;
        this.handler.reset();
    }

    public void setDecryptor(Rc4Cipher decryptor) {
        this.decryptor = decryptor;
    }

    /**
     * Synchronized, so HttpTunnel.setConnection, which holds this same monitor, cannot replace the
     * connection during a run.
     */
    public synchronized void run() {
        final HttpURLConnection active = connection.currentConnection;
        // Cleared before reading, so each reply is delivered at most once.
        connection.currentConnection = null;
        try {
            final int length = active == null ? 0 : active.getContentLength();
            // A missing reply, an empty body, or a body of only the delay byte all give
            // onData(null, 0).
            if (length <= 0) {
                handler.onData(null, 0);
            } else {
                final InputStream stream = connection.countingInput(active.getInputStream());
                connection.roundTripDelay = ProtocolConstants.bufferSizeFor(stream.read());
                if (length == 1) {
                    handler.onData(null, 0);
                } else {
                    // A 5-byte reply gives one delay byte and a 4-byte limited stream.
                    connection.countRawRead(length - 1);
                    handler.onData(new LimitedInputStream(
                            (decryptor == null) ? stream : new TransformInputStream(stream, decryptor), length - 1
                    ), length - 1);
                }
            }

            if (connection.stopRequested) {
                if (connection.pollFuture != null) {
                    // false lets a run already in progress finish.
                    connection.pollFuture.cancel(false);
                }
                final HttpURLConnection closing = connection.sendClose();
                connection.currentConnection = null;
                connection.pollFuture = null;
                connection.executor = null;
                if (active != null) {
                    active.disconnect();
                }
                if (closing != null) {
                    try {
                        closing.getResponseCode();
                    } finally {
                        closing.disconnect();
                    }
                }
            }
        } catch (Exception e) {
            // The exception is swallowed because under scheduleAtFixedRate a run that throws
            // suppresses all later runs.
            e.printStackTrace();
        }
    }
}
