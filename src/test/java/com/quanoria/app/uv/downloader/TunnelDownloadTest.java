package com.quanoria.app.uv.downloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.quanoria.testsupport.Nginx;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The README example downloads the nginx VOD sample over rtmp://, and over rtmpt:// and rtmps://
 * through the tunnel server stand-in (stubs/tunnel), into FLV files with the same tags.
 */
class TunnelDownloadTest {

    private static final String JAVA = System.getProperty("java.home") + "/bin/java";

    @Test
    void tunnelledDownloadsGiveTheSameTagsAsThePlainOne() throws Exception {
        try (Nginx nginx = Nginx.start()) {
            final Path keyStore = nginx.dir.resolve("tunnel.p12");
            final Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "tunnel",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                "-storepass", "changeit").redirectErrorStream(true).redirectOutput(nginx.dir.resolve("keytool.out").toFile()).start();
            assertEquals(0, keytool.waitFor());
            final String tls = "-Djavax.net.ssl.keyStore=" + keyStore;
            final String trust = "-Djavax.net.ssl.trustStore=" + keyStore;
            final Process http = tunnel(nginx, "-Dunused", "http");
            final Process https = tunnel(nginx, tls, "https");
            try {
                final List<String> plain = tags(download(nginx, "rtmp://127.0.0.1:" + nginx.port, "plain.flv", trust));
                assertFalse(plain.isEmpty());
                assertEquals(plain, tags(download(nginx, "rtmpt://127.0.0.1:" + port(http), "rtmpt.flv", trust)));
                assertEquals(plain, tags(download(nginx, "rtmps://127.0.0.1:" + port(https), "rtmps.flv", trust)));
            } finally {
                http.destroy();
                https.destroy();
            }
        }
    }

    private static Process tunnel(final Nginx nginx, final String keyStore, final String scheme) throws IOException {
        return new ProcessBuilder(JAVA, keyStore, "-Djavax.net.ssl.keyStorePassword=changeit", "stubs/tunnel/RtmptTunnel.java",
            "0", "127.0.0.1", Integer.toString(nginx.port), scheme).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }

    private static int port(final Process tunnel) throws IOException {
        final String line = new BufferedReader(new InputStreamReader(tunnel.getInputStream(), StandardCharsets.US_ASCII)).readLine();
        return Integer.parseInt(line.substring("listening on ".length()));
    }

    /** Runs the README example; it must print true. */
    private static Path download(final Nginx nginx, final String server, final String file, final String trust) throws Exception {
        final Path out = nginx.dir.resolve(file);
        final Process p = new ProcessBuilder(JAVA, trust, "-Djavax.net.ssl.trustStorePassword=changeit",
            "-cp", System.getProperty("java.class.path"), "examples/Download.java", server + "/vod/" + Nginx.SAMPLE, out.toString())
            .redirectErrorStream(true).redirectOutput(nginx.dir.resolve(file + ".out").toFile()).start();
        if (!p.waitFor(90, TimeUnit.SECONDS)) {
            p.destroyForcibly();
        }
        final List<String> lines = Files.readAllLines(nginx.dir.resolve(file + ".out"));
        assertEquals("true", lines.isEmpty() ? "" : lines.get(lines.size() - 1), server + ": " + lines);
        return out;
    }

    /** Type, timestamp and body of each FLV tag. */
    private static List<String> tags(final Path flv) throws IOException {
        final List<String> tags = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(Files.newInputStream(flv))) {
            in.skipNBytes(9 + 4);
            for (;;) {
                final int type;
                try {
                    type = in.readUnsignedByte();
                } catch (EOFException end) {
                    return tags;
                }
                final int size = (in.readUnsignedShort() << 8) | in.readUnsignedByte();
                final int time = ((in.readUnsignedShort() << 8) | in.readUnsignedByte()) | (in.readUnsignedByte() << 24);
                in.skipNBytes(3);
                final byte[] body = in.readNBytes(size);
                in.skipNBytes(4);
                tags.add(type + "@" + time + ":" + Arrays.hashCode(body) + "/" + size);
            }
        }
    }
}
