package com.quanoria.app.uv.downloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanoria.testsupport.Nginx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Downloads from Debian's nginx with the rtmp module (see {@link Nginx}), as the README example
 * does.
 */
class DownloaderTest {

    @TempDir
    Path tmp;

    @Test
    void vodDownloadKeepsTagsAndMetaDataAndDebugPrintsStatuses() throws Exception {
        final Path out = tmp.resolve("out.flv");
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        final PrintStream stdout = System.out;
        try (Nginx nginx = Nginx.start()) {
            System.setOut(new PrintStream(console, true));
            final Downloader downloader = new Downloader();
            downloader.setDebugMode(true);
            final Future result = downloader.download("rtmp://127.0.0.1:" + nginx.port + "/vod", new Object[0], null, Nginx.SAMPLE, out.toString());
            assertEquals(Boolean.TRUE, result.get(30, TimeUnit.SECONDS));

            final List<Tag> source = tags(Files.readAllBytes(nginx.vodDir.resolve(Nginx.SAMPLE)));
            final List<Tag> copy = tags(Files.readAllBytes(out));
            // Every tag in its place, the script tag (onMetaData) included.
            assertEquals(source.toString(), copy.toString());
            assertEquals(metaData(source), metaData(copy));
        } finally {
            System.setOut(stdout);
        }
        final String log = console.toString(StandardCharsets.UTF_8);
        assertTrue(log.contains("NetConnection.Connect.Success"), log);
        assertTrue(log.contains("NetStream.Play.Start") && log.contains("NetStream.Play.Stop"), log);
    }

    @Test
    void vodDownloadKeepsMetaDataLargerThan2048Bytes() throws Exception {
        final Path out = tmp.resolve("big.flv");
        try (Nginx nginx = Nginx.start()) {
            final Path big = nginx.vodDir.resolve("big.flv");
            final Process ffmpeg = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-i",
                    nginx.vodDir.resolve(Nginx.SAMPLE).toString(), "-c", "copy", "-metadata", "comment=" + "x".repeat(3000),
                    big.toString()).redirectErrorStream(true).redirectOutput(tmp.resolve("ffmpeg.log").toFile()).start();
            assertEquals(0, ffmpeg.waitFor());
            final Future result = new Downloader().download("rtmp://127.0.0.1:" + nginx.port + "/vod", new Object[0], null, "big.flv", out.toString());
            assertEquals(Boolean.TRUE, result.get(30, TimeUnit.SECONDS));

            final List<Tag> source = tags(Files.readAllBytes(big));
            final List<Tag> copy = tags(Files.readAllBytes(out));
            assertEquals(source.toString(), copy.toString());
            assertEquals(metaData(source), metaData(copy));
        }
    }

    @Test
    void refusedConnectEndsWithExecutionException() throws Exception {
        final int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // No server on the port, then an application nginx does not have (it drops the connection).
        final Future noServer = new Downloader().download("rtmp://127.0.0.1:" + port + "/vod", new Object[0], null, "x.flv",
                tmp.resolve("refused.flv").toString());
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(ExecutionException.class, noServer::get));
        try (Nginx nginx = Nginx.start()) {
            final Future noApp = new Downloader().download("rtmp://127.0.0.1:" + nginx.port + "/nosuch", new Object[0], null,
                    Nginx.SAMPLE, tmp.resolve("noapp.flv").toString());
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThrows(ExecutionException.class, noApp::get));
        }
    }

    @Test
    void liveStreamTimesOutAndCancelLeavesReadableFlv() throws Exception {
        final Path out = tmp.resolve("live.flv");
        try (Nginx nginx = Nginx.start()) {
            final Process publisher = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-re", "-f", "lavfi", "-i",
                    "testsrc=size=160x120:rate=10", "-f", "lavfi", "-i", "sine=frequency=440", "-c:v", "flv", "-c:a", "aac", "-ar",
                    "22050", "-f", "flv", nginx.url("live", "cam")).redirectErrorStream(true).redirectOutput(tmp.resolve("ffmpeg.log").toFile())
                    .start();
            try {
                Thread.sleep(1500);
                final Future result = new Downloader().download("rtmp://127.0.0.1:" + nginx.port + "/live", new Object[0], null, "cam", out.toString());
                assertThrows(TimeoutException.class, () -> result.get(3, TimeUnit.SECONDS));
                assertTrue(result.cancel(true));
                assertTrue(result.isDone() && result.isCancelled());
                // The file is closed once the connection has closed.
                List<Tag> tags = List.of();
                for (int i = 0; (i < 100) && (media(tags).size() < 2); i++) {
                    Thread.sleep(100);
                    tags = tags(Files.readAllBytes(out));
                }
                assertTrue(media(tags).stream().anyMatch(t -> t.type == 8) && media(tags).stream().anyMatch(t -> t.type == 9));
            } finally {
                publisher.destroy();
                publisher.waitFor();
            }
        }
    }

    /** One FLV tag: type, timestamp, size, first body byte (codec) and, for script data, the body. */
    static final class Tag {
        final int type;
        final long timestamp;
        final int size;
        final int codec;
        final byte[] body;

        Tag(final int type, final long timestamp, final byte[] body) {
            this.type = type;
            this.timestamp = timestamp;
            this.size = body.length;
            this.codec = (body.length > 0) ? (body[0] & 0xff) : -1;
            this.body = body;
        }

        @Override
        public String toString() {
            // A script tag's size depends on the AMF encoding of its values, compared on their own.
            return (type == 18) ? (type + "@" + timestamp) : (type + "@" + timestamp + ":" + size + "/" + codec);
        }
    }

    /** Reads the tags of a complete FLV file; a cut last tag is an error. */
    static List<Tag> tags(final byte[] flv) throws IOException {
        final List<Tag> tags = new ArrayList<>();
        if ((flv.length < 13) || (flv[0] != 'F') || (flv[1] != 'L') || (flv[2] != 'V')) {
            return tags;
        }
        int i = 13;
        while (i < flv.length) {
            final int size = u(flv, i + 1, 3);
            if (i + 11 + size + 4 > flv.length) {
                throw new IOException("cut tag at " + i);
            }
            final long ts = u(flv, i + 4, 3) | ((long) (flv[i + 7] & 0xff) << 24);
            final byte[] body = java.util.Arrays.copyOfRange(flv, i + 11, i + 11 + size);
            tags.add(new Tag(flv[i] & 0xff, ts, body));
            assertEquals(11 + size, u(flv, i + 11 + size, 4), "previous tag size");
            i += 11 + size + 4;
        }
        return tags;
    }

    static List<Tag> media(final List<Tag> tags) {
        final List<Tag> media = new ArrayList<>();
        for (final Tag t : tags) {
            if ((t.type == 8) || (t.type == 9)) {
                media.add(t);
            }
        }
        return media;
    }

    /** The onMetaData values of the first script tag. */
    static Map<String, Object> metaData(final List<Tag> tags) {
        for (final Tag t : tags) {
            if (t.type == 18) {
                final int[] pos = { 0 };
                assertEquals("onMetaData", amf(t.body, pos));
                return (Map<String, Object>) amf(t.body, pos);
            }
        }
        return null;
    }

    /** AMF0 number, boolean, string, object and ECMA array: what ffmpeg writes into onMetaData. */
    static Object amf(final byte[] b, final int[] pos) {
        final int type = b[pos[0]++];
        switch (type) {
            case 0:
                pos[0] += 8;
                return Double.longBitsToDouble(java.nio.ByteBuffer.wrap(b, pos[0] - 8, 8).getLong());
            case 1:
                return b[pos[0]++] != 0;
            case 2:
                return key(b, pos);
            case 8:
                pos[0] += 4;
                // fall through: the count is only a hint
            case 3: {
                final Map<String, Object> map = new LinkedHashMap<>();
                for (String key = key(b, pos); !key.isEmpty(); key = key(b, pos)) {
                    map.put(key, amf(b, pos));
                }
                pos[0]++;
                return new java.util.TreeMap<>(map);
            }
            default:
                throw new IllegalArgumentException("AMF0 type " + type);
        }
    }

    private static String key(final byte[] b, final int[] pos) {
        final int n = u(b, pos[0], 2);
        pos[0] += 2 + n;
        return new String(b, pos[0] - n, n, StandardCharsets.UTF_8);
    }

    private static int u(final byte[] b, final int off, final int n) {
        int v = 0;
        for (int k = 0; k < n; k++) {
            v = (v << 8) | (b[off + k] & 0xff);
        }
        return v;
    }
}
