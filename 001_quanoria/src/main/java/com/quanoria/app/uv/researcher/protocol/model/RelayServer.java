/*
 * Runs one TCP listener per relay pair, each passing accepted connections to a ConnectionAcceptor;
 * start binds all pairs and keeps those that bound, stop closes them, and getStatus reports
 * whether a pair is among the bound ones.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.protocol.types.RelayStatus;
import com.quanoria.log.Logger;
import com.quanoria.net.server.TcpServer;

import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RelayServer {

    final RelayHandler handler;

    /**
     * Null before the first start and after stop; a start where no pair binds leaves it empty,
     * which still allows another start.
     */
    private Map<RelayPair, TcpServer> servers = null;
    private Logger                    logger  = null;

    public RelayServer(final RelayHandler handler) {
        this.handler = handler;
    }

    public void setLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * The lookup uses RelayPair.equals, so any pair with the same local address reports OPEN.
     */
    public RelayStatus getStatus(final RelayPair pair) {
        return (servers == null || !servers.containsKey(pair)) ? RelayStatus.CLOSED : RelayStatus.OPEN;
    }

    public boolean start(final RelayPair[] relays) {
        if (relays.length == 0) {
            logger.log(2, "Relays are not available", null);

            return false;
        }

        if (servers != null && !servers.isEmpty()) {
            logger.log(2, "Server was started before", null);

            return false;
        }

        servers = new ConcurrentHashMap<RelayPair, TcpServer>();

        // A pair whose bind throws is logged and skipped, so start returns true when at least one
        // pair bound.
        for (final RelayPair relay : relays) {
            final TcpServer server = new TcpServer("TCP/IP Relay Server");

            try {
                server.bind(relay.local, new ConnectionAcceptor(this, relay), null);
                servers.put(relay, server);

                logger.log(1, "TCP/IP Relay Server started at", null, relay.local);
            }
            catch (final Exception e) {
                logger.log(2, "Failed to start TCP/IP Relay Server at", e, relay.local);
            }
        }

        return !servers.isEmpty();
    }

    public boolean stop() {
        if (servers == null || servers.isEmpty()) {
            return false;
        }

        for (final Map.Entry<RelayPair, TcpServer> entry : servers.entrySet()) {
            entry.getValue().close();

            logger.log(1, "TCP/IP Relay Server stopped at", null, entry.getKey().local);
        }

        // Clearing the map lets getStatus report CLOSED and lets start run again.
        servers = null;

        return true;
    }

    /**
     * Builds a thread name from the client's numeric address and the remote's host name; any
     * exception yields the plain name "Relay I/O".
     */
    final String describe(final Socket socket, final RelayPair pair) {
        try {
            return "TCP/IP Relay I/O (" + socket.getInetAddress().getHostAddress() + ':' + socket.getPort() + "<->" + pair.remote.getHostName() + ':' + pair.remote.getPort() + ')';
        }
        catch (final Exception e) {
            return "Relay I/O";
        }
    }
}
