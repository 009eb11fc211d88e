package com.quanoria.app.uv.downloader.support.rtmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanoria.app.uv.downloader.support.e.StreamListenerAdapter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SocketConnectionTest {

    @Test
    void serverClosingTheSocketEndsTheStreamAfterItsLastBytes() throws Exception {
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final ByteArrayOutputStream received = new ByteArrayOutputStream();
            final CountDownLatch ended = new CountDownLatch(1);
            final SocketConnection connection = new SocketConnection(executor, null, "127.0.0.1", server.getLocalPort());
            connection.connect(new StreamListenerAdapter() {
                @Override
                public void onData(final InputStream in, final int length) {
                    try {
                        received.write(in.readNBytes(length));
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }

                @Override
                public void onEnd() {
                    ended.countDown();
                }
            });
            try (Socket peer = server.accept()) {
                connection.close();
                Thread.sleep(200);
                peer.getOutputStream().write(new byte[]{ 1, 2, 3 });
            }
            assertTrue(ended.await(5, TimeUnit.SECONDS));
            assertEquals(3, received.size());
        } finally {
            executor.shutdownNow();
        }
    }
}
