/*
 * Plain TCP RTMP connection. It either dials host and port through the proxy from the parameters,
 * or wraps an already-connected socket, taking the socket's local address as host and port and its
 * peer as the remote fields. connect builds counting streams and, given a listener, an
 * AvailableReporter; close then optionally wraps the streams with RC4 and schedules that reporter
 * on the executor. flush cancels it and closes everything, and atEnd probes the buffered input
 * under the counting stream.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.e.Connection;
import com.quanoria.app.uv.downloader.support.e.StreamListener;
import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;
import com.quanoria.app.uv.downloader.support.io.TransformInputStream;
import com.quanoria.app.uv.downloader.support.io.EncryptedOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Socket connection.
 */
public final class SocketConnection extends BaseConnection implements Connection {

    /**
     * Address this end dials, or the local address of an accepted socket; returned by getAppName
     * and getTimeout.
     */
    private String host = null;
    private int port = 0;
    /**
     * Peer of an accepted socket; for a dialed connection these stay null and 0, since only the
     * socket constructors set them.
     */
    private String remoteHost = null;
    private int remotePort = 0;
    private Socket socket = null;
    /**
     * One-byte pushback layer under the counting stream, so atEnd can read ahead and put the byte
     * back.
     */
    private PushbackInputStream peek = null;
    InputStream input = null;
    private OutputStream output = null;
    private Runnable pollTask = null;
    private ScheduledExecutorService executor = null;
    private ScheduledFuture pollFuture = null;

    public SocketConnection(final ScheduledExecutorService executor, final Map<String, Object> params, final String host, final int port) {
        super("rtmp", params);
        this.executor = executor;
        this.host = host;
        this.port = port;
    }

    public SocketConnection(final ScheduledExecutorService executor, final String host, final int port) {
        super("rtmp");
        this.executor = executor;
        this.host = host;
        this.port = port;
    }

    public SocketConnection(final ScheduledExecutorService executor, final Socket socket) {
        this(executor, socket.getLocalAddress().getHostName(), socket.getLocalPort());
        this.socket = socket;
        this.remoteHost = socket.getInetAddress().getHostName();
        this.remotePort = socket.getPort();
    }

    public SocketConnection(final ScheduledExecutorService executor, final Map<String, Object> params, final Socket socket) {
        this(executor, params, socket.getLocalAddress().getHostName(), socket.getLocalPort());
        this.socket = socket;
        this.remoteHost = socket.getInetAddress().getHostName();
        this.remotePort = socket.getPort();
    }

    public String getScheme() {
        return remoteHost;
    }

    public int getPort() {
        return remotePort;
    }

    public String getAppName() {
        return host;
    }

    public int getTimeout() {
        return port;
    }

    public void connect(final StreamListener l) throws IOException {
        // Dials only when no socket was given; on failure the half-made socket is closed and
        // cleared, so a later connect dials again.
        if (socket == null) {
            try {
                socket = new Socket(getProxy());
                socket.connect(new InetSocketAddress(host, port));
            } catch (Exception e) {
                try {
                    if (socket != null) socket.close();
                } catch (Exception ignore) {}
                socket = null;
                throw new IOException("Failed to connect to the '" + host + ":" + port + "'", e);
            }
        }
        // The streams are rebuilt on every call and the counting input reads through peek, so a
        // byte that atEnd pushes back still reaches the caller through input.
        peek = new PushbackInputStream(socket.getInputStream(), 1);
        input = new CountingInputStream(this, peek);
        output = new CountingOutputStream(this, socket.getOutputStream());
        // Without a listener no reporter exists and close schedules nothing.
        if (l != null) pollTask = new AvailableReporter(this, l);
    }

    public void flush() {
        // Unlike the tunnel, the running task is interrupted; streams and socket are then closed
        // one by one, each failure ignored so the rest still close.
        if (pollFuture != null) pollFuture.cancel(true);
        pollFuture = null;
        executor = null;
        try {
            if (input != null) input.close();
        } catch (Exception ignore) {}
        try {
            if (output != null) output.close();
        } catch (Exception ignore) {}
        try {
            if (socket != null) socket.close();
        } catch (Exception ignore) {}
        input = null;
        output = null;
        socket = null;
    }

    /**
     * True when the server has closed the connection: with nothing waiting, a read that waits at
     * most 1 ms sees the end of the stream (a byte it gets instead is pushed back).
     */
    boolean atEnd() {
        try {
            // The socket timeout also governs normal reads, so finally resets it to 0 (no timeout)
            // whatever happened; the socket must already exist, so atEnd needs connect first.
            socket.setSoTimeout(1);
            final int b = peek.read();
            if (b < 0) return true;
            peek.unread(b);
        } catch (IOException stillOpen) {
            // nothing arrived within the wait
        } finally {
            try {
                socket.setSoTimeout(0);
            } catch (IOException ignore) {}
        }
        return false;
    }

    // --- SmartConnection

    public InputStream getInput() {
        return input;
    }

    public OutputStream getOutput() {
        return output;
    }

    public void close() {
        if (getParams().get("__use_encryption__") != null) {
            // The cipher layers go on top of the counting streams, so the counting output sees
            // encrypted bytes, and getInput and getOutput return the wrapped streams from here on.
            input = new TransformInputStream(input, (Rc4Cipher) getParams().get("__encryption_in__"));
            output = new EncryptedOutputStream(output, (Rc4Cipher) getParams().get("__encryption_out__"));
        }
        // Runs at a fixed rate of getIoTimeout milliseconds, 50 by default, starting at once.
        if (pollTask != null) pollFuture = executor.scheduleAtFixedRate(pollTask, 0, getIoTimeout(), TimeUnit.MILLISECONDS);
    }
}
