package com.quanoria.app.uv.downloader.support.rtmp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.jupiter.api.Test;

class PollingInputStreamTest {

    @Test
    void aReplyBodyArrivingInPiecesIsReadAsOneBody() throws Exception {
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket peer = server.accept()) {
            final SocketConnection socket = new SocketConnection(executor, client);
            socket.connect(null);
            final InputStream in = new HttpTunnelConnection(executor, null, false, socket).getInput();
            final OutputStream out = peer.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 6\r\n\r\n\u0001ab".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Thread.sleep(100);
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                    out.write("cde".getBytes(StandardCharsets.US_ASCII));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }).start();
            assertArrayEquals("abcde".getBytes(StandardCharsets.US_ASCII), AmfPrimitives.readFully(in, 5, 2));
        } finally {
            executor.shutdownNow();
        }
    }
}
