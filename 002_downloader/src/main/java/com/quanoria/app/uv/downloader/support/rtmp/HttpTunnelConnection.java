/*
 * Carries an RTMP byte stream over HTTP POST requests, sent either through a new socket or through
 * an existing connection wrapped as a transport. connect must run first: it builds the fixed
 * headers, performs the handshake that yields the session id, and creates the PollTask. close then
 * installs the RC4 ciphers when the parameters ask for them and starts the PollTask on the
 * executor; flush stops polling, sends the close command and drops the transport. Data, idle polls
 * and the close command share one sequence counter and each resets the deadline that PollTask
 * checks.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.e.StreamListener;
import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Http tunnel connection.
 */
public final class HttpTunnelConnection extends BaseConnection implements com.quanoria.app.uv.downloader.support.e.Connection {

    /**
     * Shared body for command requests, which send one byte and no payload.
     */
    private static final byte[] DUMMY_BUFFER = new byte[1];

    Connection transport = null;
    private TapOutputStream sendStream = null;
    private ScheduledExecutorService executor = null;
    private ScheduledFuture pollFuture = null;
    private PollTask pollTask = null;
    private String sessionId = null;
    /**
     * Counter appended to every send, idle and close URL; it grows by one per request, idle polls
     * included, while ident and open do not use it.
     */
    private int sequence = 0;
    /**
     * Delay in milliseconds before the next idle poll, updated from the command byte of each
     * reply.
     */
    private int pollDelay = 100;
    /**
     * Time after which PollTask sends an idle request; writeBody moves it to now plus pollDelay
     * after every request, so an idle follows only when nothing was sent for that long.
     */
    long deadline = 0;

    private byte[] requestHeaders = null;

    public HttpTunnelConnection(final ScheduledExecutorService executor, final boolean tls, final String host, final int port) {
        this(executor, null, tls, host, port);
    }

    public HttpTunnelConnection(final ScheduledExecutorService executor, final Map<String, Object> params, final boolean tls, final String host, final int port) {
        // tls only selects the scheme string here and is passed on to the socket transport.
        super(tls ? "rtmps" : "rtmpt", params);
        this.transport = new SocketConnection2(this, tls, host, port);
        this.executor = executor;
        this.sendStream = new TapOutputStream(this);
        pollDelay = HttpConstants.getPollDelay(0);
    }

    public HttpTunnelConnection(final ScheduledExecutorService executor, final Map<String, Object> params, final boolean tls, final com.quanoria.app.uv.downloader.support.e.Connection connection) {
        super(tls ? "rtmps" : "rtmpt", params);
        this.transport = new DirectTransport(this, connection);
        this.executor = executor;
        this.sendStream = new TapOutputStream(this);
        pollDelay = HttpConstants.getPollDelay(0);
    }

    public String getScheme() {
        return transport.getLocalHost();
    }

    public int getPort() {
        return transport.getLocalPort();
    }

    public String getAppName() {
        return transport.getHost();
    }

    public int getTimeout() {
        return transport.getPort();
    }

    public void connect(final StreamListener l) throws IOException {
        // The Host header uses getAppName and getTimeout, which return the transport's host and
        // port.
        requestHeaders = HttpUtil.buildHeaders(getAppName(), getTimeout(), HttpConstants.USER_AGENT_FLASH);
        handshake();
        pollTask = new PollTask(this, l);
    }

    public void close() {
        // Ciphers are set before the task is scheduled, so its first run already decrypts;
        // pollTask is created by connect, so calling close before connect throws
        // NullPointerException.
        if (getParams().get("__use_encryption__") != null) {
            pollTask.setEncryption((Rc4Cipher) getParams().get("__encryption_in__"));
            sendStream.setEncryption((Rc4Cipher) getParams().get("__encryption_out__"));
        }
        // schedule poll task
        pollFuture = executor.scheduleAtFixedRate(pollTask, 0, getIoTimeout(), TimeUnit.MILLISECONDS);
    }

    // --- SmartConnection

    public InputStream getInput() {
        // Each call returns a new PollingInputStream with its own count of unread reply bytes.
        return new PollingInputStream(this);
    }

    public OutputStream getOutput() {
        return sendStream;
    }

    public void flush() {
        // The running poll may finish since it is not interrupted; a failure to send the close
        // command is ignored so the transport still gets closed.
        if (pollFuture != null) pollFuture.cancel(false); // do not interrupt
        try {
            sendClose();
        } catch (IOException ignore) {}
        if (transport != null) transport.close();
        transport = null;
        pollFuture = null;
        executor = null;
    }

    // ----

    private String handshake() throws IOException {
        // Three request/reply rounds, each allowed 30 seconds: ident, then open, whose reply body
        // is the session id used in every later URL, then a first idle. Any failure becomes one
        // IOException naming the transport host and port.
        final int timeout = 30000;
        deadline = System.currentTimeMillis() + timeout;
        try {
            // server response buffer
            final byte[] serverResponse = new byte[128];
            // ident
            sendIdent(2);
            readResponse(serverResponse, timeout);
            // open channel
            sendOpen();
            sessionId = readResponse(serverResponse, timeout);
            // idle
            sendIdle();
            readResponse(serverResponse, timeout);
        } catch (IOException e) {
            throw new IOException("Failed to connect to the '" + transport.getHost() + ':' + transport.getPort() + "'");
        }
        return sessionId;
    }

    /**
     * Polls the transport every 25 ms until bytes are waiting, then reads the headers and at most
     * buf.length (128) body bytes; a longer or negative Content-Length is rejected, and the body
     * is trimmed of surrounding whitespace.
     */
    private String readResponse(final byte[] buf, final long timeout) throws IOException {
        final long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < timeout) {
            final InputStream in = transport.getInputStream();
            if (in.available() > 0) {
                final int length = HttpUtil.readContentLength(in);
                if (length < 0 || length > buf.length) {
                    throw new IOException("Invalid response length: " + length);
                }
                new DataInputStream(in).readFully(buf, 0, length);
                return new String(buf, 0, length).trim();
            }
            try {
                Thread.sleep(25);
            } catch (Exception ignore) {}
        }
        throw new IOException("Connection timeout expired!");
    }

    /**
     * @param input
     * @return chunk length without command header bytes
     * @throws IOException
     */
    int readChunkHeader(final InputStream input) throws IOException {
        // A reply body starts with one command byte that sets pollDelay, and the rest is RTMP
        // data: Content-Length 1 gives 0 data bytes, 1537 gives 1536. A zero or missing length
        // reads no command byte and keeps the current pollDelay.
        final int length = HttpUtil.readContentLength(input);
        if (length <= 0) {
            return 0;
        }
        final int cmd = input.read();
        pollDelay = HttpConstants.getPollDelay(cmd);
        return length - 1;
    }

    private void sendIdent(final int ident) throws IOException {
        final OutputStream out = transport.getOutputStream();
        final String operation = "/fcs/ident" + ident;
        writeCommand(out, operation);
    }

    private void sendOpen() throws IOException {
        final OutputStream out = transport.getOutputStream();
        final String operation = "/" + HttpConstants.CMD_OPEN + "/1";
        writeCommand(out, operation);
    }

    /**
     * Send data chunk
     * 
     * @throws IOException
     */
    final void sendData(final byte[] data, final int offset, final int length) throws IOException {
        final OutputStream out = transport.getOutputStream();
        // sequence++ yields the value before incrementing, so the handshake's idle goes out as 0
        // and the next request as 1.
        final String operation = "/" + HttpConstants.CMD_SEND + '/' + sessionId + '/' + sequence++;
        writeBody(out, operation, data, offset, length);
    }

    /**
     * Send idle command
     * 
     * @throws IOException
     */
    final void sendIdle() throws IOException {
        final OutputStream out = transport.getOutputStream();
        final String operation = "/" + HttpConstants.CMD_IDLE + '/' + sessionId + '/' + sequence++;
        writeCommand(out, operation);
    }

    private void sendClose() throws IOException {
        final OutputStream out = transport.getOutputStream();
        final String operation = "/" + HttpConstants.CMD_CLOSE + '/' + sessionId + '/' + sequence++;
        writeCommand(out, operation);
    }

    private void writeCommand(final OutputStream out, final String operation) throws IOException {
        writeBody(out, operation, DUMMY_BUFFER, 0, 1);
    }

    private void writeBody(final OutputStream out, final String operation, final byte[] a, final int offset, final int length) throws IOException {
        // Request line and headers go first, then the body, flushed so the request leaves at once;
        // the deadline is pushed to now plus the delay the server last asked for.
        HttpUtil.writeRequest(out, operation, requestHeaders, length);
        out.write(a, offset, length);
        out.flush();
        deadline = System.currentTimeMillis() + pollDelay;
    }

}
