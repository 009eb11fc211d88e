package com.quanoria.testsupport;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * Debian's nginx with libnginx-mod-rtmp on 127.0.0.1 and a free port, in its own temp dir:
 * application "vod" plays the files of {@link #vodDir} (sample.flv, 2 s of FLV video and audio
 * made with ffmpeg), application "live" takes published streams. Use it in try-with-resources.
 */
public final class Nginx implements AutoCloseable {

    public static final String SAMPLE = "sample.flv";

    public final Path dir;
    public final Path vodDir;
    public final int port;
    private final Process process;

    private Nginx(final Path dir, final int port, final Process process) {
        this.dir = dir;
        this.vodDir = dir.resolve("vod");
        this.port = port;
        this.process = process;
    }

    public static Nginx start() throws IOException, InterruptedException {
        final Path dir = Files.createTempDirectory("nginx-rtmp");
        final Path vod = Files.createDirectories(dir.resolve("vod"));
        run(dir, "ffmpeg", "-hide_banner", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=2",
            "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:v", "flv", "-c:a", "aac", "-ar", "22050",
            vod.resolve(SAMPLE).toString());
        final int port;
        try (ServerSocket probe = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        final String conf = "load_module /usr/lib/nginx/modules/ngx_rtmp_module.so;\n"
            + "daemon off;\nmaster_process off;\nerror_log " + dir.resolve("error.log") + " info;\n"
            + "pid " + dir.resolve("nginx.pid") + ";\nevents {}\n"
            + "rtmp {\n  server {\n    listen 127.0.0.1:" + port + ";\n"
            + "    application vod {\n      play " + vod + ";\n    }\n"
            + "    application live {\n      live on;\n    }\n  }\n}\n";
        Files.write(dir.resolve("nginx.conf"), conf.getBytes(StandardCharsets.US_ASCII));
        final Process process = new ProcessBuilder("nginx", "-p", dir.toString(), "-e", dir.resolve("error.log").toString(),
            "-c", dir.resolve("nginx.conf").toString()).redirectErrorStream(true)
            .redirectOutput(dir.resolve("nginx.out").toFile()).start();
        final Nginx nginx = new Nginx(dir, port, process);
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return nginx;
            } catch (IOException notYet) {
                if (!process.isAlive()) {
                    break;
                }
                Thread.sleep(50);
            }
        }
        nginx.close();
        throw new IOException("nginx did not start on port " + port);
    }

    /** rtmp://127.0.0.1:port/app/name */
    public String url(final String app, final String name) {
        return "rtmp://127.0.0.1:" + port + "/" + app + "/" + name;
    }

    @Override
    public void close() throws IOException, InterruptedException {
        process.destroy();
        if (!process.waitFor(5, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    private static void run(final Path dir, final String... command) throws IOException, InterruptedException {
        final Process p = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true)
            .redirectOutput(dir.resolve("ffmpeg.out").toFile()).start();
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed: " + new String(Files.readAllBytes(dir.resolve("ffmpeg.out"))));
        }
    }
}
