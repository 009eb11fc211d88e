package com.quanoria.net.server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executor;

/**
 * Listens on one local address and hands every accepted connection to a handler, from an accept
 * thread named after the server.
 */
public final class TcpServer {

    private final String name;

    private volatile ServerSocket serverSocket = null;

    public TcpServer(final String name) {
        this.name = name;
    }

    /**
     * Binds at once, so a failure such as a port in use is thrown here. Handlers run on the given
     * executor, or on the accept thread when it is null.
     */
    public void bind(final InetSocketAddress address, final ConnectionHandler handler, final Executor executor) throws IOException {
        final ServerSocket socket = new ServerSocket();

        try {
            socket.setReuseAddress(true);
            socket.bind(address);
        }
        catch (final IOException e) {
            socket.close();
            throw e;
        }

        this.serverSocket = socket;

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();

                        if (executor == null) {
                            handler.handle(client);
                        }
                        else {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    handler.handle(client);
                                }
                            });
                        }
                    }
                    catch (final IOException e) {
                        // close() ends the loop; any other accept failure is retried.
                    }
                }
            }
        }, name + " " + address);

        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        final ServerSocket socket = this.serverSocket;

        if (socket != null) {
            try {
                socket.close();
            }
            catch (final IOException e) {
                // Yes, I do nothing.
            }
        }
    }
}
