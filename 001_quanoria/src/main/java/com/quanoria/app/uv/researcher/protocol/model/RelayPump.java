package com.quanoria.app.uv.researcher.protocol.model;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Pumps bytes in both directions between an accepted client socket and the
 * relay's remote server, passing them to a tracker on the way.
 */
class RelayPump implements Runnable {

    final Socket             socket;
    final ConnectionAcceptor acceptor;

    RelayPump(final ConnectionAcceptor acceptor, final Socket socket) {
        this.acceptor = acceptor;
        this.socket   = socket;
    }

    /**
     * One thread polls both sockets with available(), so no read blocks. Server data goes first,
     * and when both sides are idle each is checked for its end with a read of a few ms.
     */
    @Override
    public void run() {
        Socket relaySocket = null;

        try {
            // The remote connection is made before a tracker exists, so a connect failure reaches
            // onError without any sink.
            relaySocket = new Socket(acceptor.relay.remote.getAddress(), acceptor.relay.remote.getPort());

            // Create a tracker for this connection.
            final PacketSink sink = acceptor.owner.handler.newTracker();

            // A new sink is opened.
            acceptor.owner.handler.onOpened(acceptor.relay, sink);

            // Pre-fetch all the streams and reuse them. Server bytes are read through the
            // session's throttle and client bytes written through its tee; both report the bytes
            // to the sink.
            final PushbackInputStream clientIn  = new PushbackInputStream(this.socket.getInputStream());
            final OutputStream        clientOut = this.socket.getOutputStream();
            final PushbackInputStream serverRaw = new PushbackInputStream(relaySocket.getInputStream());
            final InputStream         serverIn  = sink.throttle(serverRaw);
            final OutputStream        serverOut = sink.tee(relaySocket.getOutputStream());

            // Reads only wait this long, for the end-of-stream check below.
            this.socket.setSoTimeout(3);
            relaySocket.setSoTimeout(3);

            // One buffer serves both directions because this thread alone does every read and
            // write.
            final byte[] buffer = new byte[32 * 1024];
            int          packetsDelivered;
            int          bytePacketsDelivered;
            // Tracks which side the current step touches, so a failure is reported as the server
            // or the client closing.
            boolean      originatedFromServer = false;

            // After a reported failure, pumping starts over for as long as the sink stays open.
            while (sink.isOpen()) {
                packetsDelivered = 0;
                bytePacketsDelivered = 0;
                originatedFromServer = false;

                try {
                    while (true) {
                        // Pump all data between server and client.
                        originatedFromServer = true;

                        packetsDelivered = serverIn.available();
                        bytePacketsDelivered = 0;

                        // With nothing from the server, pending client output is flushed, then all
                        // available client bytes are moved to the server.
                        if (packetsDelivered == 0) {
                            originatedFromServer = false;

                            clientOut.flush();

                            while (true) {
                                originatedFromServer = false;

                                packetsDelivered = clientIn.available();
                                bytePacketsDelivered = 0;

                                if (packetsDelivered == 0)
                                    break;

                                while (packetsDelivered > 0) {
                                    originatedFromServer = false;

                                    // The sink sees client bytes through the tee as they are
                                    // forwarded.
                                    bytePacketsDelivered = clientIn.read(buffer, 0, Math.min(packetsDelivered, buffer.length));

                                    // Set before the write so that a failed write is put down to
                                    // the server.
                                    originatedFromServer = true;

                                    serverOut.write(buffer, 0, bytePacketsDelivered);
                                    packetsDelivered -= bytePacketsDelivered;
                                }

                                originatedFromServer = true;

                                serverOut.flush();
                            }

                            originatedFromServer = true;

                            serverOut.flush();
                            // available() stays 0 at the end of a stream, so a short read on
                            // each side tells a closed peer from an idle one; it also limits
                            // polling while both sides are idle.
                            originatedFromServer = false;
                            checkOpen(clientIn);
                            originatedFromServer = true;
                            checkOpen(serverRaw);

                            break;
                        }

                        while (packetsDelivered > 0) {
                            originatedFromServer = true;

                            // Server bytes reach the sink through the throttle before going to
                            // the client.
                            bytePacketsDelivered = serverIn.read(buffer, 0, Math.min(packetsDelivered, buffer.length));

                            originatedFromServer = false;

                            clientOut.write(buffer, 0, bytePacketsDelivered);
                            packetsDelivered -= bytePacketsDelivered;
                        }

                        originatedFromServer = false;

                        clientOut.flush();
                    }
                }
                catch (final Exception e) {
                    sink.onEvent(new Exception(originatedFromServer ? "Server closed connection" : "Client closed connection"));
                }
            }
        }
        catch (final Exception e) {
            acceptor.owner.handler.onError(acceptor.relay, "Relay " + acceptor.relay + " exception", e);
        }
        finally {
            // Both sockets are closed whatever happened, and errors from close are ignored.
            if (relaySocket != null) {
                try {
                    relaySocket.close();
                }
                catch (final Exception e) {
                    // Yes, I do nothing.
                }
            }

            if (socket != null) {
                try {
                    socket.close();
                }
                catch (final Exception e) {
                    // Yes, I do nothing.
                }
            }
        }
    }

    /**
     * Throws at the end of the stream; returns when a byte is waiting, which is put back, or when
     * none came within the socket's timeout.
     */
    private static void checkOpen(final PushbackInputStream in) throws IOException {
        try {
            final int b = in.read();

            if (b < 0) {
                throw new EOFException();
            }

            in.unread(b);
        }
        catch (final SocketTimeoutException e) {
            // Idle, not closed.
        }
    }
}
