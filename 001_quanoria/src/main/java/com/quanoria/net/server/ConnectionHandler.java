package com.quanoria.net.server;

import java.net.Socket;

/**
 * Takes over each connection a TcpServer accepts; the socket is the handler's to close.
 */
public interface ConnectionHandler {

    void handle(final Socket socket);
}
