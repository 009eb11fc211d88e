package com.quanoria.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;

/**
 * Implements SSL/TLS server or client support over arbitrary socket.
 *
 */
public final class SslSocket extends Socket {

    /**
     * Performs SSL/TLS handshake using given streams.
     *
     * @param in stream to read handshake data from
     * @param o stream to write handshake data to
     * @param engine engine performing the handshake
     * @return the bytes read past the handshake's last record, for the input stream
     *
     * @throws java.io.IOException
     */
    public static byte[] handshake(final java.io.InputStream in,
            final java.io.OutputStream o, final SSLEngine engine) throws java.io.IOException {

        // The handshake is driven by polling the engine status until it reports FINISHED or
        // NOT_HANDSHAKING.
        engine.beginHandshake();

        boolean handshaking = true;
        boolean underflow = false;
        // One 32 KiB buffer is reused as the output of both unwrap and wrap.
        final byte[] src = new byte[32 * 1024];
        final byte[] raw = new byte[64 * 1024];
        int rawLength = 0;
        while (handshaking) {
            // The status is re-read on every pass because each step changes it.
            final SSLEngineResult.HandshakeStatus hs = engine.getHandshakeStatus();

            switch (hs) {
            case FINISHED:
            case NOT_HANDSHAKING:
                handshaking = false;
                break;
            case NEED_TASK:
                // Delegated tasks run synchronously on this thread before polling again.
                final Runnable task = engine.getDelegatedTask();
                if (task != null) {
                    task.run();
                }
                break;
            case NEED_UNWRAP:
                // fill buffer and unwrap it
                int n = Math.min(in.available(), raw.length - rawLength);
                if (n == 0 && (rawLength == 0 || underflow)) {
                    // nothing usable is buffered, so block until the peer sends more or closes
                    n = raw.length - rawLength;
                }
                if (n > 0) {
                    final int read = in.read(raw, rawLength, n);
                    if (read < 0) {
                        throw new java.io.EOFException("Connection closed during handshake");
                    }
                    rawLength += read;
                }
                // One record is unwrapped per pass, as the status may change after each; the rest,
                // and an incomplete record, wait in raw for the next pass.
                if (rawLength > 0) {
                    final SSLEngineResult res =
                            engine.unwrap(ByteBuffer.wrap(raw, 0, rawLength), ByteBuffer.wrap(src));
                    underflow = res.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
                    rawLength -= res.bytesConsumed();
                    System.arraycopy(raw, res.bytesConsumed(), raw, 0, rawLength);
                }
                break;
            case NEED_WRAP:
                // wrap empty buffer and send it
                final SSLEngineResult res =
                        engine.wrap(ByteBuffer.wrap(new byte[] {}), ByteBuffer.wrap(src));
                // Flushing right away lets the peer receive this message before we poll for its
                // reply.
                o.write(src, 0, res.bytesProduced());
                o.flush();
                break;
            default:
                break;
            }

            try {
                // Pause 10 ms between polls. An interrupt cancels the handshake.
                Thread.sleep(10);
            } catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new java.io.InterruptedIOException("Handshake interrupted");
            }
        }
        return java.util.Arrays.copyOf(raw, rawLength);
    }

    /**
     * Null in client mode, where this socket itself carries the raw bytes.
     */
    private final java.net.Socket plainSocket;
    final SSLEngine engine;
    private SslInputStream input = null;
    private SslOutputStream output = null;
    /**
     * These buffers are shared with the streams. inBuffer holds decrypted input and outBuffer
     * holds plaintext waiting to be wrapped.
     */
    byte[] inBuffer = new byte[256 * 1024];
    byte[] outBuffer = new byte[256 * 1024];

    /**
     * Constructs new client-mode instance of SslSocket.
     *
     * @param engine SSL engine to use
     */
    public SslSocket(final SSLEngine engine) {
        super();

        this.plainSocket = null;

        this.engine = engine;
        // In client mode the handshake runs later, in connect(endpoint).
        this.engine.setUseClientMode(true);
    }

    /**
     * Constructs new server-mode instance of SslSocket that wraps specified socket.
     *
     * @param socket socket to wrap
     * @param engine SSL engine to use
     */
    public SslSocket(final java.net.Socket socket, final SSLEngine engine) {
        super();

        this.plainSocket = socket;

        this.engine = engine;
        this.engine.setUseClientMode(false);

        try {
            // Server mode handshakes at once over the wrapped socket. If that fails, the wrapped
            // socket is closed and the failure is rethrown unchecked.
            connect(null);
        } catch (final IOException e) {
            try {
                socket.close();
            } catch (final IOException ignored) {
            }
            throw new IllegalStateException("SSL/TLS handshake failed", e);
        }
    }

    /**
     * @see java.net.Socket#connect(java.net.SocketAddress)
     */
    @Override
    public void connect(final SocketAddress endpoint) throws java.io.IOException {
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        if (this.plainSocket == null) {
            super.connect(endpoint);
            in = super.getInputStream();
            out = super.getOutputStream();
        } else {
            in = this.plainSocket.getInputStream();
            out = this.plainSocket.getOutputStream();
        }

        // The handshake must finish before the streams exist, because they handle only application
        // data.
        final byte[] rest = handshake(in, out, this.engine);

        this.input = new SslInputStream(this, in, rest);
        this.output = new SslOutputStream(this, out);
    }

    /**
     * @see java.net.Socket#getInetAddress()
     */
    @Override
    public InetAddress getInetAddress() {
        // Reports the wrapped socket's address when there is one.
        return this.plainSocket == null ? super.getInetAddress() :
            this.plainSocket.getInetAddress();
    }

    /**
     * @see java.net.Socket#getInputStream()
     */
    @Override
    public java.io.InputStream getInputStream() {
        return this.input;
    }

    /**
     * @see java.net.Socket#getOutputStream()
     */
    @Override
    public java.io.OutputStream getOutputStream() {
        return this.output;
    }

    /**
     * @see java.net.Socket#close()
     */
    @Override
    public synchronized void close() throws java.io.IOException {
        // Both this socket and any wrapped socket are closed.
        super.close();
        if (this.plainSocket != null) {
            this.plainSocket.close();
        }
    }
}
