package com.quanoria.app.uv.downloader.support.rtmp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import com.quanoria.ssl.SslSocket;

final class SocketConnection2 extends Connection {

    private boolean            secure;										   // secure connection?
    private final String       host;
    private final int          port;             								// socket's host and port
    
    private Socket             socket = null;                                 // the connection socket
    private InputStream        input = null;                                  // the socket's input stream
    private OutputStream       output = null;                                 // the socket's output stream

    final HttpTunnelConnection tunnel;
    
    public SocketConnection2(final HttpTunnelConnection tunnel, final boolean secure, final String host, final int port) {
        super(tunnel);
        this.tunnel = tunnel;
        this.secure = secure;
        this.host = host;
        this.port = port;
    }

    /**
     * @return local hostname or an empty string
     */
    @Override
    public String getLocalHost() {
        return socket == null ? "" : socket.getLocalAddress().getHostName();
    }

    /**
     * @return local port number or -1
     */
    @Override
    public int getLocalPort() {
        return socket == null ? -1 : socket.getLocalPort();
    }

    /**
     * @return remote hostname
     */
    @Override
    public String getHost() {
        return this.host;
    }

    /**
     * @return remote port number
     */
    @Override
    public int getPort() {
        return this.port;
    }

    /**
     * Establishes connection (if necessary) and returns
     * an input stream.
     * 
     * @return          an input stream of the connection
     * @throws IOException  if unable to establish connection
     */
    @Override
    public InputStream getInputStream() throws IOException {
        if ((this.socket == null) || !this.socket.isConnected()) {
            this.connect();
        }
        return this.input;
    }

    /**
     * Establishes connection (if necessary) and returns
     * an output stream.
     * 
     * @return          an output stream of the connection
     * @throws IOException  if unable to establish connection
     */
    @Override
    public OutputStream getOutputStream() throws IOException {
        if ((this.socket == null) || !this.socket.isConnected()) {
            this.connect();
        }
        return this.output;
    }

    /**
     * Closes this connection.
     */
    @Override
    public void close() {
        if (this.socket == null) {
            return;
        }

        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (final Exception ignore) {
            // silent
        }

        try {
            if (this.output != null) {
                this.output.close();
            }
        } catch (final Exception ignore) {
            // silent
        }

        try {
            if (this.socket != null) {
                this.socket.close();
            }
        } catch (final Exception ignore) {
            // silent
        }

        this.input = null;
        this.output = null;
        this.socket = null;
    }

    /**
     * Connects to a remote host.
     */
    private void connect() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        }

        if (secure) {
            // The SSL socket of part 1 decrypts in available(), which the tunnel's polling relies on.
            try {
                this.socket = new SslSocket(SSLContext.getDefault().createSSLEngine(this.host, this.port));
            } catch (final NoSuchAlgorithmException e) {
                throw new IOException(e);
            }
            this.socket.connect(new InetSocketAddress(this.host, this.port));
        } else
            this.socket = new Socket(this.host, this.port);

        this.input = new CountingInputStream(this.tunnel, socket.getInputStream());
        this.output = new CountingOutputStream(this.tunnel, socket.getOutputStream());
    }

}
