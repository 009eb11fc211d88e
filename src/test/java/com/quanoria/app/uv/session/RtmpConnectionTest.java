package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.event.EventSignature;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.stream.MediaData;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * nginx-play.bin holds both directions of rtmpdump playing sample.flv from nginx's RTMP module, as
 * relayed: per segment one byte (0 = client to server, 1 = server to client), a u32 length and the
 * bytes.
 */
class RtmpConnectionTest {

    /** Feeds a recording the way the program's sinks do, into a connection attached as core.Session does. */
    static Session decode(final String recording, final RtmpConnection connection) throws IOException {
        return decode(recording, connection, Integer.MAX_VALUE);
    }

    /** As decode, but each segment is handed over in pieces of at most the given size. */
    static Session decode(final String recording, final RtmpConnection connection, final int piece) throws IOException {
        final StreamContext context = new StreamContext(null, null);
        connection.attach(context, true);
        try (DataInputStream in = new DataInputStream(RtmpConnectionTest.class.getResourceAsStream(recording))) {
            for (int direction; (direction = in.read()) >= 0;) {
                final byte[] b = new byte[in.readInt()];
                in.readFully(b);
                for (int off = 0, n; off < b.length; off += n) {
                    n = Math.min(piece, b.length - off);
                    if (direction == 0) {
                        connection.writeFirst(b, off, n);
                    } else {
                        connection.writeSecond(b, off, n);
                    }
                }
            }
        }
        return context.getSession();
    }

    @Test
    void playedFileFromNginxBecomesASession() throws IOException {
        final RtmpConnection connection = new RtmpConnection();
        final Session session = decode("nginx-play.bin", connection);

        assertTrue(connection.isProtocolReady());
        final MediaPacket handshake = session.getStreamInfo();
        assertEquals(1537, handshake.payload.length);
        assertEquals(3073, handshake.secondPayload.length);
        assertEquals(1536, handshake.thirdPayload.length);

        assertEquals("_result", reply(session, "connect"));
        assertEquals("_result", reply(session, "createStream"));
        assertNotNull(find(session, "play"));
        assertTrue(session.getConnectUrl().matches("rtmp://127\\.0\\.0\\.1:\\d+/vod"), session.getConnectUrl());

        final List<Object> codes = new ArrayList<Object>();
        for (final Event e : session.getEvents()) {
            if (e.type == MessageType.METHOD_INVOCATION && "onStatus".equals(((CommandMessage) e.payload).name)) {
                collectCodes(((CommandMessage) e.payload).arguments, codes);
            }
        }
        assertTrue(codes.contains("NetStream.Play.Start"), codes.toString());
        assertTrue(codes.contains("NetStream.Play.Stop"), codes.toString());
        assertNotNull(find(session, "onMetaData"));

        final int[] tags = countTags("sample.flv");
        assertEquals(1, session.getStreams().size());
        final StreamState stream = session.getStreams().getStream(0);
        assertEquals("sample", stream.getPublishName());
        assertEquals(tags[8], stream.getAudioBytes());
        assertEquals(tags[9], stream.getVideoBytes());
        assertTrue(stream.hasAudio() && stream.hasVideo());
        assertArrayEquals(tagBodies("sample.flv"), mediaBodies(session));
        // the stream statistics add up the header time deltas: media time from the first tag to the last
        assertEquals(mediaTime("sample.flv", 9), stream.getAudioStats().videoInfo.lastTimestamp);
        assertEquals(mediaTime("sample.flv", 8), stream.getAudioStats().audioInfo.lastTimestamp);
    }

    /** The time from the first to the last tag of the given type in an FLV file. */
    static long mediaTime(final String file, final int type) throws IOException {
        long first = -1;
        long last = -1;
        try (InputStream in = RtmpConnectionTest.class.getResourceAsStream(file)) {
            final byte[] flv = in.readAllBytes();
            for (int p = 13, size; p + 11 <= flv.length; p += 15 + size) {
                size = (flv[p + 1] & 0xff) << 16 | (flv[p + 2] & 0xff) << 8 | flv[p + 3] & 0xff;
                if (flv[p] == type) {
                    last = (flv[p + 7] & 0xffL) << 24 | (flv[p + 4] & 0xff) << 16 | (flv[p + 5] & 0xff) << 8 | flv[p + 6] & 0xff;
                    first = first < 0 ? last : first;
                }
            }
        }
        return last - first;
    }

    @Test
    void tunnelledConversationDecodesToTheSameEvents() throws IOException {
        // the same play carried over HTTP by the tunnel server (stubs/tunnel), rtmpdump with rtmpt://
        final RtmpConnection tunnelled = new RtmpConnection();
        final List<String> events = describe(decode("nginx-play-rtmpt.bin", tunnelled));
        assertTrue(tunnelled.isProtocolReady());
        assertEquals(describe(decode("nginx-play.bin", new RtmpConnection())), events);
    }

    @Test
    void segmentsCutAnywhereDecodeTheSame() throws IOException {
        // a sniffer or relay may cut headers, bodies and the tunnel's poll bytes at any byte; and
        // the reader's buffer is refilled while a video message waits for its later chunks
        for (final String recording : new String[] { "nginx-play.bin", "nginx-play-rtmpt.bin" }) {
            final List<String> events = describe(decode(recording, new RtmpConnection()));
            final Session split = decode(recording, new RtmpConnection(), 1);
            assertEquals(events, describe(split), recording);
            assertArrayEquals(tagBodies("sample.flv"), mediaBodies(split), recording);
        }
        final ByteArrayOutputStream[] sides = { new ByteArrayOutputStream(), new ByteArrayOutputStream() };
        try (DataInputStream in = new DataInputStream(RtmpConnectionTest.class.getResourceAsStream("nginx-play.bin"))) {
            for (int direction; (direction = in.read()) >= 0;) {
                final byte[] b = new byte[in.readInt()];
                in.readFully(b);
                sides[direction].write(b);
            }
        }
        final byte[] client = sides[0].toByteArray();
        final byte[] server = sides[1].toByteArray();
        for (int cut = 0; cut < server.length; cut += 100) {
            final RtmpConnection connection = new RtmpConnection();
            final StreamContext context = new StreamContext(null, null);
            connection.attach(context, true);
            connection.writeFirst(client, 0, client.length);
            connection.writeSecond(server, 0, cut);
            connection.writeSecond(server, cut, server.length - cut);
            assertArrayEquals(tagBodies("sample.flv"), mediaBodies(context.getSession()), "cut at " + cut);
        }
    }

    @Test
    void videoMessagesLargerThanTheReadBufferComeOutWhole() throws IOException {
        // a server that sets chunk size 65536 sends each video message in one chunk, larger than
        // the reader's 16384-byte buffer, and the stream arrives in TCP-sized pieces
        final byte[] handshake = new byte[1 + 2 * 1536];
        handshake[0] = 3;
        final ByteArrayOutputStream server = new ByteArrayOutputStream();
        server.write(handshake);
        // Set Chunk Size 65536, then video messages on stream 1, each one chunk
        server.write(new byte[] { 2, 0, 0, 0, 0, 0, 4, 1, 0, 0, 0, 0, 0, 1, 0, 0 });
        final ByteArrayOutputStream bodies = new ByteArrayOutputStream();
        for (final int size : new int[] { 30000, 20000, 30000 }) {
            final byte[] body = new byte[size];
            for (int i = 0; i < size; i++) {
                body[i] = (byte) (i * 7 + size);
            }
            server.write(new byte[] { 6, 0, 0, 0, (byte) (size >> 16), (byte) (size >> 8), (byte) size, 9, 1, 0, 0, 0 });
            server.write(body);
            bodies.write(body);
        }
        final byte[] b = server.toByteArray();

        final Session session = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            final RtmpConnection connection = new RtmpConnection();
            final StreamContext context = new StreamContext(null, null);
            connection.attach(context, true);
            connection.writeFirst(handshake, 0, handshake.length);
            for (int off = 0, n; off < b.length; off += n) {
                n = Math.min(1460, b.length - off);
                connection.writeSecond(b, off, n);
            }
            return context.getSession();
        });
        assertArrayEquals(bodies.toByteArray(), mediaBodies(session));
    }

    /** The audio and video bodies of an FLV file, in order. */
    static byte[] tagBodies(final String file) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = RtmpConnectionTest.class.getResourceAsStream(file)) {
            final byte[] flv = in.readAllBytes();
            for (int p = 13, size; p + 11 <= flv.length; p += 15 + size) {
                size = (flv[p + 1] & 0xff) << 16 | (flv[p + 2] & 0xff) << 8 | flv[p + 3] & 0xff;
                if (flv[p] == 8 || flv[p] == 9) {
                    out.write(flv, p + 11, size);
                }
            }
        }
        return out.toByteArray();
    }

    /** The bodies of a session's audio and video messages, in order. */
    static byte[] mediaBodies(final Session session) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (final Event e : session.getEvents()) {
            if (e.type == MessageType.AUDIO || e.type == MessageType.VIDEO) {
                final MediaData data = (MediaData) e.payload;
                final byte[] b = new byte[data.size()];
                new DataInputStream(data.openStream()).readFully(b);
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /** Each side's events in order; the two sides interleave differently over the tunnel. */
    static List<String> describe(final Session session) {
        final List<String> client = new ArrayList<String>();
        final List<String> server = new ArrayList<String>();
        for (final Event e : session.getEvents()) {
            (e.side == Endpoint.CLIENT ? client : server).add(e.type + " " + e.owner.streamId
                + (e.payload instanceof CommandMessage ? " " + ((CommandMessage) e.payload).name : ""));
        }
        client.addAll(server);
        return client;
    }

    @Test
    void otherTrafficIsNotDecodedAndTheEndClosesTheSession() throws IOException {
        final RtmpConnection connection = new RtmpConnection();
        final StreamContext context = new StreamContext(null, null);
        final List<Object> closed = new ArrayList<Object>();
        context.getMetrics().addListener(null, (final EventSignature type, final Object... values) -> {
            if (type == EventType.CLOSE) {
                closed.add(values[0]);
            }
        });
        connection.attach(context, true);
        final byte[] request = "GET / HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 200; i++) {
            connection.writeFirst(request, 0, request.length);
            connection.writeSecond(request, 0, request.length);
        }
        assertFalse(connection.isProtocolReady());
        assertTrue(context.getSession().getEvents().isEmpty());
        assertTrue(context.isPublishing());

        connection.onEvent(new Exception("client closed connection"));
        assertFalse(connection.isOpen());
        assertFalse(context.isPublishing());
        assertEquals("client closed connection", context.getSession().getSharedData());
        assertEquals(1, closed.size());
    }

    static Event find(final Session session, final String method) {
        for (final Event e : session.getEvents()) {
            if (e.type == MessageType.METHOD_INVOCATION && method.equals(((CommandMessage) e.payload).name)) {
                return e;
            }
        }
        return null;
    }

    static String reply(final Session session, final String method) {
        for (final MessagePair pair : session.getMethodInvocations()) {
            if (method.equals(pair.getCommandName())) {
                return pair.hasResponse() ? pair.getResponseName() : null;
            }
        }
        return null;
    }

    private static void collectCodes(final Object value, final List<Object> codes) {
        if (value instanceof Map) {
            final Map<?, ?> map = (Map<?, ?>) value;
            if (map.containsKey("code")) {
                codes.add(map.get("code"));
            }
        } else if (value instanceof Object[]) {
            for (final Object o : (Object[]) value) {
                collectCodes(o, codes);
            }
        } else if (value instanceof Collection) {
            for (final Object o : (Collection<?>) value) {
                collectCodes(o, codes);
            }
        }
    }

    /** Counts the tags of an FLV file by type. */
    static int[] countTags(final String file) throws IOException {
        final int[] counts = new int[32];
        try (InputStream in = RtmpConnectionTest.class.getResourceAsStream(file)) {
            final byte[] flv = in.readAllBytes();
            for (int p = 13; p + 11 <= flv.length; p += 15 + ((flv[p + 1] & 0xff) << 16 | (flv[p + 2] & 0xff) << 8 | flv[p + 3] & 0xff)) {
                counts[flv[p] & 0x1f]++;
            }
        }
        return counts;
    }
}
