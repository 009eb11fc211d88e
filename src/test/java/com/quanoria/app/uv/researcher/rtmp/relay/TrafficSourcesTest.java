package com.quanoria.app.uv.researcher.rtmp.relay;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.core.SourceListener;
import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.MessageType;
import com.quanoria.app.uv.session.RtmpConnection;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.log.impl.Loggers;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.testsupport.Nginx;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The three traffic sources, each against nginx's RTMP module: the relay, the live sniffer and the
 * capture-file player all end in a session of the download.
 */
class TrafficSourcesTest {

    /**
     * 6 s of noisy video: about 575 KB, which nginx sends in bursts larger than a socket read.
     */
    private static final String LONG = "long.flv";

    private static Nginx nginx;
    private static long  sampleSize;

    @TempDir
    Path dir;

    @BeforeAll
    static void startNginx() throws Exception {
        nginx      = Nginx.start();
        sampleSize = Files.size(nginx.vodDir.resolve(Nginx.SAMPLE));

        final Process ffmpeg = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=25:duration=6", "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-vf",
                "noise=alls=30:allf=t", "-c:v", "flv", "-c:a", "aac", "-ar", "22050", nginx.vodDir.resolve(LONG).toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, ffmpeg.waitFor());
    }

    @AfterAll
    static void stopNginx() throws Exception {
        nginx.close();
    }

    @Test
    void relayCarriesDownloadsWholeIntoSessionsThatEndWithTheClient() throws Exception {
        final int port = freePort();
        final RelaySettings workspace = workspace();
        workspace.setRelays(new RelayPair[] { new RelayPair(port, nginx.port) });
        final Sessions sessions = new Sessions(null, true);
        final ProtocolFacade relay = new ProtocolFacade(sessions);
        relay.setLogger(Loggers.getNullLogger());
        final byte[] source = Files.readAllBytes(nginx.vodDir.resolve(LONG));

        assertTrue(relay.accepts(workspace));
        try {
            // As fast as the server sends, then paced by the client's one-second buffer.
            assertArrayEquals(source, Files.readAllBytes(download(port, LONG)));
            assertPlayed(sessions.awaitClosed(1));
            assertArrayEquals(source, Files.readAllBytes(download(port, LONG, "-b", "1000")));
            assertPlayed(sessions.awaitClosed(2));

            assertEquals(new RelayPair(port, nginx.port), sessions.relays.get(0));
        }
        finally {
            assertTrue(relay.isEnabled());
        }
    }

    @Test
    void relayKeepsToTheSessionBandwidth() throws Exception {
        final int port = freePort();
        final RelaySettings workspace = workspace();
        workspace.setRelays(new RelayPair[] { new RelayPair(port, nginx.port) });
        // 16000 bytes per second, as chosen in the workspace.
        final BufferSize limit = workspace.getBandwidths()[2];
        final ProtocolFacade relay = new ProtocolFacade(new Sessions(limit, true));
        relay.setLogger(Loggers.getNullLogger());

        assertTrue(relay.accepts(workspace));
        try {
            final long start = System.nanoTime();
            assertEquals(sampleSize, Files.size(download(port, Nginx.SAMPLE)));
            final double seconds = (System.nanoTime() - start) / 1e9;

            assertTrue(sampleSize / seconds <= limit.download * 1.25, "relayed at " + (long) (sampleSize / seconds) + " bytes/s");
        }
        finally {
            relay.isEnabled();
        }
    }

    @Test
    void snifferTurnsDownloadOnLoopbackIntoSession() throws Exception {
        Assumptions.assumeTrue("root".equals(System.getProperty("user.name")), "live capture needs root");
        final RelaySettings workspace = workspace();
        workspace.setEvents(new NetworkDevice2[] { new NetworkDevice2("", "lo", "") });
        workspace.setName("tcp port " + nginx.port);
        final Sessions sessions = new Sessions(null, false);
        final ReflectiveRunner sniffer = new ReflectiveRunner(
                "com.quanoria.app.uv.researcher.protocol.model.support.BridJNetworkPacketAnalyzer", sessions);
        sniffer.setLogger(Loggers.getNullLogger());

        assertTrue(sniffer.listDevices().contains(new NetworkDevice2("", "lo", "")));
        assertTrue(sniffer.accepts(workspace));
        try {
            assertEquals(Files.size(nginx.vodDir.resolve(LONG)), Files.size(download(nginx.port, LONG)));

            assertPlayed(sessions.awaitClosed(1));
        }
        finally {
            assertTrue(sniffer.isEnabled());
        }
        assertFalse(sniffer.isEnabled());
    }

    @Test
    void capturePlayerTurnsPcapFileIntoSession() throws Exception {
        final Sessions sessions = new Sessions(null, true);
        final ModelRunner player = new ModelRunner(sessions);
        player.setLogger(Loggers.getNullLogger());

        player.load(new File(getClass().getResource("download.pcap").toURI()));

        // The file ends with the connection's reset, its end closes any session left open.
        assertPlayed(sessions.awaitClosed(1));
        assertEquals("127.0.0.1", sessions.relays.get(0).remote.getAddress().getHostAddress());
    }

    /**
     * What the controller's session does with an opened source: attach a live context to the
     * connection.
     */
    static final class Sessions implements SourceListener {

        final BufferSize limit;
        final boolean    relayed;

        final List<RelayPair>      relays      = new CopyOnWriteArrayList<RelayPair>();
        final List<RtmpConnection> connections = new CopyOnWriteArrayList<RtmpConnection>();
        final List<StreamContext>  contexts    = new CopyOnWriteArrayList<StreamContext>();
        final List<Exception>      failures    = new CopyOnWriteArrayList<Exception>();

        Sessions(final BufferSize limit, final boolean relayed) {
            this.limit   = limit;
            this.relayed = relayed;
        }

        @Override
        public void onSourceOpened(final RelayPair relay, final RtmpConnection connection, final Object... values) {
            final StreamContext context = new StreamContext(null, limit);

            connection.attach(context, relayed);
            relays.add(relay);
            connections.add(connection);
            contexts.add(context);
        }

        @Override
        public void onSourceFailed(final RelayPair relay, final Exception e) {
            failures.add(e);
        }

        /**
         * Waits for the count-th session to end and returns it.
         */
        StreamContext awaitClosed(final int count) throws InterruptedException {
            for (int i = 0; i < 100 && (connections.size() < count || connections.get(count - 1).isOpen()); i++) {
                Thread.sleep(50);
            }
            assertEquals(List.of(), failures);
            assertEquals(count, connections.size());
            assertFalse(connections.get(count - 1).isOpen(), "the session did not end");

            return contexts.get(count - 1);
        }
    }

    private static void assertPlayed(final StreamContext session) {
        final List<String> calls = new ArrayList<String>();
        int media = 0;

        for (final Event event : session.getSession().getEvents()) {
            if (event.type == MessageType.METHOD_INVOCATION) {
                calls.add(((CommandMessage) event.payload).name);
            }
            else if (event.type == MessageType.VIDEO || event.type == MessageType.AUDIO) {
                media++;
            }
        }

        // onPlayStatus is the server's last message of the play.
        assertTrue(calls.containsAll(List.of("connect", "createStream", "play", "onPlayStatus")), calls.toString());
        assertTrue(media > 0, "no audio or video");
    }

    private RelaySettings workspace() {
        return new RelaySettings(dir.toFile(), "workspace");
    }

    /**
     * Downloads the file with rtmpdump from 127.0.0.1 at the port, with the options given.
     */
    private Path download(final int port, final String name, final String... options) throws IOException, InterruptedException {
        final Path out = Files.createTempFile(dir, "download", ".flv");
        final List<String> command = new ArrayList<String>(List.of("rtmpdump", "-q", "-r", "rtmp://127.0.0.1:" + port + "/vod/" + name,
                "-o", out.toString()));

        command.addAll(List.of(options));
        new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();

        return out;
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }
}
