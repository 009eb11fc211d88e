package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.event.EventSignature;

/**
 * The toolbar's "Start Relay": with no relay configured it opens the relay configuration, after
 * that it starts the relay server.
 */
class StartRelayActionTest {

    @Test
    void configuresFirstThenStartsTheRelayServer(@TempDir final File dir) throws Exception {
        final ResearcherController app = new ResearcherController(false);
        app.initialize(dir);
        final BlockingQueue<Object> calls = new LinkedBlockingQueue<Object>();
        app.getEventBus().subscribe(new EventSignature[] { AppEvent.TCP_IP_RELAY_SERVER_STATUS },
                (final EventSignature s, final Object... args) -> calls.add(args[0]));
        final GuardedAction start = new GuardedAction(app, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(final ActionEvent e) {
                calls.add("configure");
            }
        });

        start.actionPerformed(null);
        assertEquals("configure", calls.poll());

        final int port;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        app.getWorkspace().setRelays(new RelayPair[] { new RelayPair("127.0.0.1", port, "127.0.0.1", 1) });
        start.actionPerformed(null);
        try {
            assertEquals(Boolean.TRUE, calls.poll(10, TimeUnit.SECONDS));
        } finally {
            app.stopRelayServer();
        }
    }
}
