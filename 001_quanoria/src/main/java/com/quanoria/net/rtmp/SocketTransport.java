/*
 * Transport over a plain or SSL socket to the tunnel host. The stream getters open it lazily, and
 * RtmptConnection's retry loop reopens it through connect. With an HTTP proxy it connects to the
 * proxy itself and prefixes request paths with the absolute target URL. Both streams are wrapped
 * in the connection's counting streams.
 */
package com.quanoria.net.rtmp;

import com.quanoria.ssl.SslSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.ssl.SSLContext;

final class SocketTransport extends Transport {

    private final SSLContext sslContext;
    private final String host;
    private final int port;

    private Socket socket = null;
    private InputStream input = null;
    private OutputStream output = null;
    private String proxyPrefix = null;

    final RtmptConnection connection;

    public SocketTransport(RtmptConnection connection, SSLContext sslContext, String host, int port) {
        super(connection);

        this.connection = connection;
        this.sslContext = sslContext;
        this.host = host;
        this.port = port;
    }

    public String getLocalHost() {
        // getHostName may perform a reverse lookup of the local address.
        return (socket == null) ? "" : socket.getLocalAddress().getHostName();
    }

    public int getLocalPort() {
        return (socket == null) ? -1 :socket.getLocalPort();
    }

    public String getRemoteHost() {
        return host;
    }

    public int getRemotePort() {
        return port;
    }


    public InputStream getInputStream() throws IOException {
        // The first call connects, and that connect already counts toward the retry limit.
        if (socket == null || !socket.isConnected()) {
            connect();
        }
        return input;
    }

    public OutputStream getOutputStream() throws IOException {
        if (socket == null || !socket.isConnected()) {
            connect();
        }
        return output;
    }

    public String resolvePath(String pathInfo) {
        return proxyPrefix == null ? pathInfo : (proxyPrefix + pathInfo);
    }

    public void close() {
        // If the socket was never connected or is already closed, there is nothing to do.
        if (socket == null) {
            return;
        }

        // Separate tries, so a failing close of one stream does not skip the rest.
        try {
            input.close();
        } catch (Exception e) {
            // ignore
        }
        try {
            output.close();
        } catch (Exception e) {
            // ignore
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            // ignore
        }

        // Cleared so the next stream getter opens a new socket.
        input = null;
        output = null;
        socket = null;
    }

    public void connect() throws IOException {
        // Calls one to five proceed; the sixth throws ConnectionLostException.
        if (++connection.retryCount > 5) {
            throw new ConnectionLostException(connection, "Reconnection failure: server connection is lost");
        }

        if (socket != null) {
            socket.close();
        }

        InetSocketAddress addr = new InetSocketAddress(host, port);
        Proxy proxy = connection.getProxy();
        // Other proxy types are passed to the Socket constructor.
        if (proxy.type() == Proxy.Type.HTTP) {
            // connect to the HTTP proxy directly and send absolute request paths
            addr = (InetSocketAddress) proxy.address();
            proxy = Proxy.NO_PROXY;
            proxyPrefix = "http://" + host + ":" + port;
        }

        // The SSL branch builds its socket from the context's SSLEngine and gets no Proxy
        // argument.
        socket = (sslContext == null) ? new Socket(proxy) : new SslSocket(sslContext.createSSLEngine());
        socket.connect(addr);

        input = connection.countingInput(socket.getInputStream());
        output = connection.countingOutput(socket.getOutputStream());
    }


}
