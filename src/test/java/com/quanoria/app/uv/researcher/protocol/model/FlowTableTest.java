package com.quanoria.app.uv.researcher.protocol.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.net.packet.Ipv4Header;
import com.quanoria.net.packet.PacketConstants;
import com.quanoria.net.packet.PacketParser;
import com.quanoria.net.packet.TcpHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The connection tracking that the sniffer and the capture-file player share.
 */
class FlowTableTest {

    private static final int CLIENT = 0x0A000001; // 10.0.0.1
    private static final int SERVER = 0x0A000002; // 10.0.0.2

    private final List<RelayPair> opened = new ArrayList<RelayPair>();
    private final Sink            sink   = new Sink();

    private final FlowTable table = new FlowTable(new RelayHandler() {
        @Override
        public PacketSink newTracker() {
            return sink;
        }

        @Override
        public void onOpened(final RelayPair pair, final PacketSink tracker) {
            opened.add(pair);
        }

        @Override
        public void onError(final RelayPair pair, final String message, final Throwable error) {
            throw new AssertionError(message, error);
        }
    });

    @Test
    void segmentsReachTheSinkInSequenceUntilTheConnectionEnds() {
        // Traffic of a connection that began before the capture is not followed.
        packet(false, 5000, TcpFlags.ACK, "before");
        packet(true, 100, TcpFlags.SYN, "");
        packet(false, 900, TcpFlags.SYN | TcpFlags.ACK, "");
        assertEquals(List.of(new RelayPair("10.0.0.1", 40000, "10.0.0.2", 1935)), opened);
        assertEquals("10.0.0.2", opened.get(0).remote.getAddress().getHostAddress());

        // Out of order, a duplicate and an overlap: delivered once, in order.
        packet(true, 105, TcpFlags.ACK, "efgh");
        packet(true, 101, TcpFlags.ACK, "abcd");
        packet(true, 101, TcpFlags.ACK, "abcd");
        packet(true, 107, TcpFlags.ACK, "ghij");
        packet(false, 901, TcpFlags.ACK, "server");
        assertEquals("abcdefghij", sink.first.toString(StandardCharsets.US_ASCII));
        assertEquals("server", sink.second.toString(StandardCharsets.US_ASCII));

        packet(true, 111, TcpFlags.FIN | TcpFlags.ACK, "");
        assertEquals("Client closed connection", sink.event);
        assertFalse(sink.isOpen());

        // The server's answer to the FIN finds no connection any more.
        packet(false, 907, TcpFlags.ACK, "late");
        assertEquals("server", sink.second.toString(StandardCharsets.US_ASCII));
        assertEquals(1, opened.size());
    }

    @Test
    void overlappingQueuedSegmentsAndPartialRetransmissionsLoseNoBytes() {
        packet(true, 100, TcpFlags.SYN, "");
        packet(false, 900, TcpFlags.SYN | TcpFlags.ACK, "");

        // A queued segment overlaps the in-order one that arrives next.
        packet(true, 102, TcpFlags.ACK, "bcde");
        packet(true, 101, TcpFlags.ACK, "abc");
        assertEquals("abcde", sink.first.toString(StandardCharsets.US_ASCII));

        // A retransmission, partly of delivered bytes, fills the gap before a queued segment.
        packet(true, 108, TcpFlags.ACK, "hi");
        packet(true, 105, TcpFlags.ACK, "efg");
        assertEquals("abcdefghi", sink.first.toString(StandardCharsets.US_ASCII));
    }

    @Test
    void ipv6FramesReachTheConnectionTracking() {
        final PacketParser parser = new PacketParser() {
            @Override
            protected void onTcp(final TcpHeader header, final byte[] data, final int offset, final int length) {
                table.onPacket(header, data, offset, length);
            }
        };
        for (final byte[] frame : new byte[][] { ipv6Frame(true, 100, TcpFlags.SYN, ""),
                ipv6Frame(false, 900, TcpFlags.SYN | TcpFlags.ACK, ""), ipv6Frame(true, 101, TcpFlags.ACK, "over ipv6") }) {
            parser.handle(PacketConstants.DLT_EN10MB, 0L, frame, 0, frame.length);
        }
        assertEquals(List.of(new RelayPair("fd00::1", 40000, "fd00::2", 1935)), opened);
        assertEquals("over ipv6", sink.first.toString(StandardCharsets.US_ASCII));
    }

    /** An Ethernet frame (EtherType 0x86DD) of IPv6 fd00::1 or fd00::2 and TCP. */
    private static byte[] ipv6Frame(final boolean fromClient, final int sequence, final int flags, final String payload) {
        final byte[] data = payload.getBytes(StandardCharsets.US_ASCII);
        final ByteBuffer frame = ByteBuffer.allocate(14 + 40 + 20 + data.length);

        frame.putShort(12, (short) 0x86DD);
        frame.put(14, (byte) 0x60).putShort(18, (short) (20 + data.length)).put(20, (byte) 6).put(21, (byte) 64);
        frame.put(22, (byte) 0xFD).put(37, (byte) (fromClient ? 1 : 2));
        frame.put(38, (byte) 0xFD).put(53, (byte) (fromClient ? 2 : 1));
        frame.putShort(54, (short) (fromClient ? 40000 : 1935)).putShort(56, (short) (fromClient ? 1935 : 40000));
        frame.putInt(58, sequence).put(66, (byte) 0x50).put(67, (byte) flags).put(74, data);

        return frame.array();
    }

    private void packet(final boolean fromClient, final int sequence, final int flags, final String payload) {
        final TcpHeader tcp = new TcpHeader();

        tcp.ipv4Header = new Ipv4Header();
        tcp.ipv4Header.sourceAddress = fromClient ? CLIENT : SERVER;
        tcp.ipv4Header.destinationAddress = fromClient ? SERVER : CLIENT;
        tcp.sourcePort = fromClient ? 40000 : 1935;
        tcp.destinationPort = fromClient ? 1935 : 40000;
        tcp.sequenceNumber = sequence;
        tcp.flags = flags;

        final byte[] data = ("xx" + payload).getBytes(StandardCharsets.US_ASCII);

        table.onPacket(tcp, data, 2, payload.length());
    }

    private interface TcpFlags {
        int FIN = 1;
        int SYN = 2;
        int ACK = 16;
    }

    private static final class Sink implements PacketSink {

        final ByteArrayOutputStream first  = new ByteArrayOutputStream();
        final ByteArrayOutputStream second = new ByteArrayOutputStream();

        String event = null;

        @Override
        public void writeFirst(final byte[] data, final int offset, final int length) {
            first.write(data, offset, length);
        }

        @Override
        public void writeSecond(final byte[] data, final int offset, final int length) {
            second.write(data, offset, length);
        }

        @Override
        public boolean isOpen() {
            return event == null;
        }

        @Override
        public void onEvent(final Exception e) {
            event = e.getMessage();
        }

        @Override
        public InputStream throttle(final InputStream serverIn) {
            return serverIn;
        }

        @Override
        public OutputStream tee(final OutputStream serverOut) {
            return serverOut;
        }
    }
}
