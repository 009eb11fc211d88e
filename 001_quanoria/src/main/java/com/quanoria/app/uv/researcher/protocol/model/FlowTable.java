package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.net.packet.ByteFormat;
import com.quanoria.net.packet.TcpHeader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the TCP connections of captured packets. A connection is followed from the client's SYN:
 * the server's SYN-ACK opens a sink for it, payloads reach the sink in sequence order, and a FIN or
 * RST ends it.
 */
public final class FlowTable {

    final RelayHandler listener;

    /**
     * Keyed by "client:port>server:port".
     */
    private final Map<String, ConnectionFlow> flows = new HashMap<String, ConnectionFlow>();

    public FlowTable(final RelayHandler listener) {
        this.listener = listener;
    }

    public synchronized void onPacket(final TcpHeader tcp, final byte[] data, final int offset, final int length) {
        final String source      = address(tcp, true);
        final String destination = address(tcp, false);

        ConnectionFlow flow       = flows.get(source + ':' + tcp.sourcePort + '>' + destination + ':' + tcp.destinationPort);
        final boolean  fromClient = flow != null;

        if (flow == null) {
            flow = flows.get(destination + ':' + tcp.destinationPort + '>' + source + ':' + tcp.sourcePort);
        }

        if (flow == null) {
            // Only a connection seen from its first SYN can be followed.
            if (tcp.isSyn() && !tcp.isAck()) {
                final String key = source + ':' + tcp.sourcePort + '>' + destination + ':' + tcp.destinationPort;

                flow = new ConnectionFlow(this, key);
                flow.client = new ClientStream(flow, tcp.sequenceNumber + 1);
                flows.put(key, flow);
            }

            return;
        }

        if (!fromClient && flow.server == null) {
            if (tcp.isSyn() && tcp.isAck()) {
                // The server is the remote end of the pair; addresses stay literal, so no lookup.
                flow.server = new ServerStream(flow, tcp.sequenceNumber + 1);
                flow.sink   = listener.newTracker();

                listener.onOpened(new RelayPair(destination, tcp.destinationPort, source, tcp.sourcePort), flow.sink);
            }
        }
        else if (length > 0 && flow.sink != null) {
            (fromClient ? flow.client : flow.server).receive(tcp, data, offset, length);
        }

        if (tcp.isFin() || tcp.isRst()) {
            flows.remove(flow.key);

            if (flow.sink != null) {
                flow.sink.onEvent(new Exception(fromClient ? "Client closed connection" : "Server closed connection"));
            }
        }
    }

    private static String address(final TcpHeader tcp, final boolean source) {
        if (tcp.ipv4Header != null) {
            return ByteFormat.toIpAddress(source ? tcp.ipv4Header.sourceAddress : tcp.ipv4Header.destinationAddress);
        }

        final ByteSlice ip    = source ? tcp.ipv6Header.sourceAddress : tcp.ipv6Header.destinationAddress;
        final byte[]    bytes = new byte[16];

        System.arraycopy(ip.data, ip.offset, bytes, 0, 16);

        try {
            return InetAddress.getByAddress(bytes).getHostAddress();
        }
        catch (final UnknownHostException e) {
            // Never thrown for 16 bytes.
            throw new IllegalStateException(e);
        }
    }
}
