/*
 * Handles each connection accepted on a relay's local address by starting a new thread that runs a
 * RelayPump for that socket, named with the client and remote endpoints from RelayServer.describe.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.net.server.ConnectionHandler;

import java.net.Socket;

public final class ConnectionAcceptor implements ConnectionHandler {

    final RelayPair   relay;
    final RelayServer owner;

    public ConnectionAcceptor(final RelayServer owner, final RelayPair relay) {
        this.owner = owner;
        this.relay = relay;
    }

    @Override
    public void handle(final Socket socket) {
        new Thread(new RelayPump(this, socket), owner.describe(socket, relay)).start();
    }
}
