/*
 * IOException that SocketTransport.connect throws once its reconnect limit is passed, carrying the
 * RtmptConnection that lost its server.
 */
package com.quanoria.net.rtmp;

import java.io.IOException;

final class ConnectionLostException extends IOException {

    private static final long serialVersionUID = 8001154821035270752L;

    final RtmptConnection connection;

    public ConnectionLostException(RtmptConnection connection, String message) {
        super(message);
        this.connection = connection;
    }

}
