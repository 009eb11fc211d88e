/*
 * Base transport for RtmptConnection with neutral defaults: empty host names, port -1, null
 * streams, paths passed through unchanged and a close that does nothing. SocketTransport and
 * DelegateTransport override what they support.
 */
package com.quanoria.net.rtmp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Transport {

    final RtmptConnection connection;

    public Transport(RtmptConnection connection) {
        this.connection = connection;
    }

    public String getLocalHost() {
        return "";
    }

    public int getLocalPort() {
        return -1;
    }

    public String getRemoteHost() {
        return "";
    }

    public int getRemotePort() {
        return -1;
    }

    public InputStream getInputStream() throws IOException {
        return null;
    }

    public OutputStream getOutputStream() throws IOException {
        return null;
    }

    public String resolvePath(String pathInfo) {
        return pathInfo;
    }

    public void close() {

    }
}
