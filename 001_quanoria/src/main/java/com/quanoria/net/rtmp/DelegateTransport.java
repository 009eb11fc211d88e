package com.quanoria.net.rtmp;

import com.quanoria.net.rtmp.MessageQueue;

import java.io.InputStream;
import java.io.OutputStream;

final class DelegateTransport extends Transport {

    private MessageQueue delegate;

    final RtmptConnection connection;

    public DelegateTransport(RtmptConnection connection, MessageQueue delegate) {
        super(connection);

        this.connection = connection;
        this.delegate = delegate;
    }

    public String getLocalHost() {
        return delegate.getLocalHost();
    }

    public int getLocalPort() {
        return delegate.getLocalPort();
    }

    public String getRemoteHost() {
        return delegate.getRemoteHost();
    }

    public int getRemotePort() {
        return delegate.getRemotePort();
    }

    public InputStream getInputStream() {
        return delegate.getInputStream();
    }

    public OutputStream getOutputStream() {
        return delegate.getOutputStream();
    }

    public void close() {
        delegate.stop();
        delegate = null;
    }

}
