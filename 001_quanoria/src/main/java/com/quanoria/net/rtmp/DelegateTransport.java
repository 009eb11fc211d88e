/*
 * Adapts another Connection to the Transport interface so an RtmptConnection can run over it.
 * getScheme, getPort, getAppName and getTimeout become local host, local port, remote host and
 * remote port, and the stream getters are forwarded.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.e.Connection;

import java.io.InputStream;
import java.io.OutputStream;

final class DelegateTransport extends Transport {

    private Connection delegate;

    final RtmptConnection connection;

    public DelegateTransport(RtmptConnection connection, Connection delegate) {
        super(connection);

        this.connection = connection;
        this.delegate = delegate;
    }

    public String getLocalHost() {
        return delegate.getScheme();
    }

    public int getLocalPort() {
        return delegate.getPort();
    }

    public String getRemoteHost() {
        return delegate.getAppName();
    }

    public int getRemotePort() {
        return delegate.getTimeout();
    }

    public InputStream getInputStream() {
        return delegate.getInput();
    }

    public OutputStream getOutputStream() {
        return delegate.getOutput();
    }

    /**
     * When the delegate is an HttpTunnel or RtmptConnection, flush only raises its stopRequested
     * flag, so the delegate's poll task does the shutdown.
     */
    public void close() {
        delegate.flush();
        delegate = null;
    }

}
