/*
 * RTMPT client built on HttpURLConnection, in which each request is a separate POST whose reply
 * waits in currentConnection until HttpPollTask or HttpInputStream reads it. connect runs the
 * ident/open/idle handshake to get a session id. close then starts the poll task on the executor
 * at the IOTimeout period. flush only marks the tunnel for shutdown, which the next poll carries
 * out. deadline, roundTripDelay and sendCount are shared with the stream classes and the poll
 * task.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;
import com.quanoria.app.uv.downloader.support.e.Connection;
import com.quanoria.app.uv.downloader.support.e.StreamListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Provides a class that can be used to create RTMP Tunneled connections.
 */
public final class HttpTunnel extends RtmptBase implements Connection {

    private final String scheme;
    private final String host;
    private final int port;

    /**
     * Reply to the latest request that has not been consumed yet; set by setConnection and cleared
     * by the poll task.
     */
    HttpURLConnection currentConnection = null;
    private HttpOutputStream requestStream = null;

    ScheduledExecutorService executor = null;
    ScheduledFuture<?> pollFuture = null;
    private HttpPollTask pollTask = null;

    private String sessionId = null;
    private int sendCount = 0;
    /**
     * Milliseconds added to the send time to form deadline; replaced by
     * ProtocolConstants.bufferSizeFor of each reply's first byte.
     */
    int roundTripDelay = 100;

    /**
     * Earliest time an idle request may be sent; HttpOutputStream.flush compares the clock against
     * it.
     */
    long deadline = 0;
    
    /**
     * Volatile because flush sets it on the caller's thread while the poll task reads it on an
     * executor thread.
     */
    volatile boolean stopRequested = false;
	
	public HttpTunnel(ScheduledExecutorService executor, Map<String, Object> parameters, boolean secure, String server, int port) {
		super(secure ? "rtmps" : "rtmpt", parameters);

		this.scheme = secure ? "https" : "http";
        this.host = server;
        this.port = port;
		this.executor = executor;

        this.requestStream = new HttpOutputStream(this);
	}

    /**
     * DelegateTransport reads these four getters as local host, local port, remote host and remote
     * port, and toString reads the last two as host and port.
     */
    @Override
    public String getScheme() {
        return "localhost";
    }

    @Override
    public int getPort() {
        return -1;
    }

    @Override
    public String getAppName() {
        return host;
    }

    @Override
    public int getTimeout() {
        return port;
    }

    /**
     * close relies on the poll task created here, and setConnection hands replies to the listener
     * only once it exists.
     */
    public void connect(StreamListener handler) throws IOException {
        sessionId = handshake();
        pollTask = new HttpPollTask(this, handler);
    }

    /**
     * Starts polling: installs the ciphers when __use_encryption__ is set, then runs the poll task
     * at once and every getIOTimeout() ms.
     */
    public void close() {
        if (getParams().get("__use_encryption__") != null) {
            pollTask.setDecryptor((Rc4Cipher) getParams().get("__encryption_in__"));
            this.requestStream.setEncryptor((Rc4Cipher) getParams().get("__encryption_out__"));
        }

        pollFuture = executor.scheduleAtFixedRate(pollTask, 0, getIOTimeout(), TimeUnit.MILLISECONDS);
    }

    public InputStream getInput() {
        return new HttpInputStream(this);
    }

    public OutputStream getOutput() {
        return requestStream;
    }

    @Override
    public void flush() {
        // Only raises the flag; the next poll run sends the close request and releases the
        // connection.
        stopRequested = true;
    }

    /**
     * Before connect there is no poll task, so the connection is only stored. After connect a
     * pending reply is passed to the listener first, so it is not lost when a new request replaces
     * it.
     */
    public void setConnection(HttpURLConnection connection) {
        if (pollTask == null) {
            this.currentConnection = connection;
            return;
        }
        synchronized (pollTask) {
            if (this.currentConnection != null) {
                pollTask.run(); // sends the previous request and hands on its reply before it is replaced
            }
            this.currentConnection = connection;
        }
    }

    private String handshake() throws IOException {
        // roundTripDelay starts from bufferSizeFor(1) because no reply has supplied a delay yet.
        deadline = System.currentTimeMillis() + (roundTripDelay = ProtocolConstants.bufferSizeFor(1));
        try {
            byte[] buf = new byte[4096];
            if (isFcsIdentEnabled()) {
                readResponse(sendIdent(2), buf, 2000);
            }
            // The trimmed body of the open reply is the session id; it is stored before sendIdle
            // so that the idle request's path is built with it.
            sessionId = readResponse(sendOpen(), buf, 2000);
            // sendCount restarts at 0 after open, so the first idle path is built with 0.
            sendCount = 0;
            readResponse(sendIdle(), buf, 2000);
            return sessionId;
        } catch (IOException e) {
            throw new IOException("Failed to connect to the '" + getAppName() + ":" +
                    getTimeout() + "' (" + e.getMessage() + ")");
        }
    }

    /**
     * Polls in 20 ms steps until the whole Content-Length is available, reads it in one call and
     * returns it trimmed. Throws after timeout ms, and disconnects on both paths.
     */
    private String readResponse(HttpURLConnection connection, byte[] buf, long timeout) throws IOException {
        final long started = System.currentTimeMillis();
        final int length = connection.getContentLength();
        final InputStream stream = countingInput(connection.getInputStream());
        countRawRead(length - 1);
        try {
            while (System.currentTimeMillis() - started < timeout) {
                if (stream.available() >= length) {
                    if (length > buf.length) buf = new byte[length];
                    stream.read(buf, 0, length);
                    return new String(buf, 0, length).trim();
                } else {
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
            throw new IOException("Connection timeout expired!");
        } finally {
            connection.disconnect();
        }
    }

    private HttpURLConnection sendIdent(int count) throws IOException {
        return sendRequest("/fcs/ident" + (count));
    }

    private HttpURLConnection sendOpen() throws IOException {
        return sendRequest("/open/1");
    }

    /**
     * sendPayload, sendIdle and sendClose all build their path from the session id and the current
     * sendCount, which each successful request increments.
     */
    HttpURLConnection sendPayload(byte[] buf, int off, int len) throws IOException {
        return sendWithRetry(ProtocolConstants.buildPath("send", sessionId, sendCount), buf, off, len);
    }

    final HttpURLConnection sendIdle() throws IOException {
        return sendRequest(ProtocolConstants.buildPath("idle", sessionId, sendCount));
    }

    final HttpURLConnection sendClose() throws IOException {
        return sendRequest(ProtocolConstants.buildPath("close", sessionId, sendCount));
    }

    /**
     * Requests that carry no data post NULL_PAYLOAD, a single zero byte.
     */
    private HttpURLConnection sendRequest(String pathInfo) throws IOException {
        return sendWithRetry(pathInfo, NULL_PAYLOAD, 0, 1);
    }

    /**
     * Retries the whole POST every 500 ms; if attempts fail at once at 0, 500, 1000 and 1500 ms,
     * it gives up after the fourth, when TIMEOUT_MS (2000 ms) has passed.
     */
    private HttpURLConnection sendWithRetry(String pathInfo, byte[] buf, int off, int len) throws IOException {
        final long started = System.currentTimeMillis();
        for (;;) {
            final URL url = new URL(
                    scheme, getAppName(), getTimeout(), pathInfo
            );
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection(getProxy());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            try {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-fcs");
                connection.setRequestProperty("User-Agent", "Shockwave Flash");
                connection.setRequestProperty("Host", getAppName() + ":" + getTimeout());
                connection.setRequestProperty("Cache-Control", "no-cache");
                connection.setRequestProperty("Connection", "Keep-Alive");
                final OutputStream stream = countingOutput(connection.getOutputStream());
                stream.write(buf, off, len);
                stream.flush();
                // The next idle is timed from when this request was written, not from when it is
                // answered.
                deadline = System.currentTimeMillis() + roundTripDelay;
                ++sendCount;

                // The one-byte body of data-less requests is not counted; an n-byte send counts n
                // - 1.
                if (len > 1) {
                    countRawWritten(len - 1);
                }
                return connection;
            } catch (Exception e) {
                connection.disconnect();
                try {
                    Thread.sleep(10 * 50);
                } catch(Exception e2) {
                    // ignore
                }
                if ((System.currentTimeMillis() - started) >= TIMEOUT_MS) {
                    throw new IOException("Reconnection timeout is expired");
                }
            }
        }
    }

}
