package com.quanoria.app.uv.researcher.rtmp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.researcher.rtmp.ui.actions.ExportDialogAction;
import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.event.EventSignature;
import com.quanoria.app.uv.session.RtmpConnection;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.app.uv.util.TimeFormat;

/**
 * A relayed play of sample.flv from nginx (recorded in nginx-play.bin) decoded while its session
 * panel is shown: the panel's tables fill from the session's events, and the end closes it.
 */
class SessionPanelTest {

    @Test
    void panelFollowsALiveSession(@TempDir final File dir) throws Exception {
        final ResearcherController app = new ResearcherController(false);
        app.initialize(dir);
        final RtmpConnection connection = new RtmpConnection();
        final StreamContext context = new StreamContext(null, null);
        connection.attach(context, true);

        final SessionPanel[] panel = new SessionPanel[1];
        final List<Integer> insertedStreamRows = new ArrayList<Integer>();
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new SessionPanel(null, app, context);
            panel[0].streamTableModel.addTableModelListener(e -> {
                if (e.getType() == TableModelEvent.INSERT) {
                    for (int row = e.getFirstRow(); row <= e.getLastRow(); row++) {
                        insertedStreamRows.add(row);
                    }
                }
            });
        });
        assertTrue(panel[0].stopAction.isEnabled());
        assertEquals(0, panel[0].methodTableModel.getRowCount());

        try (DataInputStream in = new DataInputStream(
                getClass().getResourceAsStream("/com/quanoria/app/uv/session/nginx-play.bin"))) {
            for (int direction; (direction = in.read()) >= 0;) {
                final byte[] b = new byte[in.readInt()];
                in.readFully(b);
                if (direction == 0) {
                    connection.writeFirst(b, 0, b.length);
                } else {
                    connection.writeSecond(b, 0, b.length);
                }
            }
        }
        connection.onEvent(new Exception("client closed connection"));
        SwingUtilities.invokeAndWait(() -> { });

        final SessionPanel p = panel[0];
        assertTrue(p.eventTableModel.getRowCount() > 0);
        assertEquals(context.getSession().getMethodInvocations().size(), p.methodTableModel.getRowCount());
        assertEquals(1, p.streamTableModel.getRowCount());
        assertEquals(List.of(0), insertedStreamRows);
        assertTrue(p.streamsPanel.isVisible());
        assertFalse(p.stopAction.isEnabled());
        assertEquals(p.closedIcon, p.statusLabel.getIcon());
    }

    @Test
    void latencyOfAMinuteOrMoreShowsAllItsSeconds() {
        // the method table's and tooltip's response latency
        assertEquals("+75.250", TimeFormat.formatSignedSeconds(75250));
        assertEquals("+125.000", TimeFormat.formatSignedSeconds(125000));
    }

    @Test
    void evaluationVersionAnswersCsvExportAndBandwidthWithTheNotice(@TempDir final File dir) throws Exception {
        final ResearcherController app = new ResearcherController(false);
        app.initialize(dir);
        final LinkedBlockingQueue<Object> notices = new LinkedBlockingQueue<Object>();
        app.getEventBus().subscribe(new EventSignature[] {AppEvent.EVALUATION_VERSION_LIMITATION_NOTIFICATION},
            (signature, args) -> notices.add(args[0]));
        final StreamContext context = new StreamContext(null, null);
        final SessionPanel[] panel = new SessionPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = new SessionPanel(null, app, context));

        new ExportDialogAction(null, app).actionPerformed(null);
        assertTrue(notices.poll(10, TimeUnit.SECONDS) instanceof EvaluationLimitation);
        new NamedStreamAction(panel[0], "16 kbps", new BufferSize(2000, 2000)).actionPerformed(null);
        assertTrue(notices.poll(10, TimeUnit.SECONDS) instanceof EvaluationLimitation);

        assertEquals(null, context.getLimit());
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            assertFalse(files.anyMatch(file -> file.toString().endsWith(".csv")));
        }
    }
}
