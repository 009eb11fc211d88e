package com.quanoria.app.uv.session;

import com.quanoria.app.uv.c.report.ReportGenerator;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.rtmp.message.SharedObjectMessage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A session decoded from the recorded nginx play, with a shared object added, as the program saves,
 * loads, exports and reports it.
 */
class SessionFilesTest {

    static Session recorded() throws IOException {
        final Session session = RtmpConnectionTest.decode("nginx-play.bin", new RtmpConnection());
        final List<SharedObjectEvent> changes = new ArrayList<SharedObjectEvent>();
        changes.add(new SharedObjectEvent(4, "score", 42));
        final Event so = Event.newSharedObject(Endpoint.SERVER, new ChunkHeader(3, 0, 30, (byte) 19),
                new SharedObjectMessage("chat", 1, false, changes));
        so.offset = 100;
        session.dispatch(0, so);
        session.getProperties().put("relay", new RelayPair("127.0.0.1", 19350, "10.1.2.3", 1935));
        session.getProperties().put("source", "source.relay");
        return session;
    }

    static List<String> describe(final Session session) {
        final List<String> events = new ArrayList<String>();
        for (final Event e : session.getEvents()) {
            final ChunkHeader h = e.owner;
            events.add(e + " at " + e.offset + " on " + h.channelId + "/" + h.streamId + " type " + h.typeId + " size " + h.size + " ts " + h.timestamp);
        }
        return events;
    }

    @Test
    void savedSessionsLoadBackWithTheirEventsStreamsSharedObjectsRelayAndSource(@TempDir final File dir) throws IOException {
        final Session session = recorded();
        final File file = new File(dir, "s.rtmp");
        SessionFiles.saveAll(file, new Session[] { session });

        final Session[] loaded = SessionFiles.loadAll(file);
        assertEquals(1, loaded.length);
        final Session back = loaded[0];
        // The file keeps each event's header fields and media sizes, not the chunk format or the media bytes.
        assertEquals(describe(session), describe(back));
        assertArrayEquals(session.getStreamInfo().secondPayload, back.getStreamInfo().secondPayload);
        assertEquals(session.getConnectUrl(), back.getConnectUrl());
        assertEquals(session.getMethodInvocations().size(), back.getMethodInvocations().size());
        assertEquals(1, back.getStreams().size());
        assertEquals("sample", back.getStreams().getStream(0).getPublishName());
        assertEquals(session.getStreams().getStream(0).getVideoBytes(), back.getStreams().getStream(0).getVideoBytes());
        assertEquals(1, back.getSharedObjects().size());
        assertEquals(42, ((Number) back.getSharedObjects().getItem(0).getAttributes().get("score")).intValue());
        final RelayPair relay = (RelayPair) back.getProperties().get("relay");
        assertEquals("10.1.2.3:1935", relay.remote.getHostString() + ":" + relay.remote.getPort());
        assertEquals(19350, relay.local.getPort());
        assertEquals("source.relay", back.getProperties().get("source"));
    }

    @Test
    void aFileWithoutTheHeaderIsRefused(@TempDir final File dir) throws IOException {
        final File file = new File(dir, "other.rtmp");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("FLV\u0001".getBytes(StandardCharsets.US_ASCII));
        }
        assertThrows(IOException.class, () -> SessionFiles.loadAll(file));
    }

    static List<String> lines(final byte[] csv) {
        return Arrays.asList(new String(csv, StandardCharsets.UTF_8).split("\r\n"));
    }

    interface Export {
        void write(ByteArrayOutputStream out, Session session) throws IOException;
    }

    static List<String> export(final Export export, final Session session) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        export.write(out, session);
        return lines(out.toByteArray());
    }

    @Test
    void eachExportHoldsTheSessionsData() throws IOException {
        final Session session = recorded();

        final List<String> events = export(CsvExporter::writeCsv, session);
        assertEquals(session.getEvents().size() + 1, events.size());

        final String calls = String.join("\n", export(CsvExporter::writeXml, session));
        assertTrue(calls.contains(",connect,") && calls.contains(",_result,"), calls);

        final List<String> sharedObjects = export(CsvExporter::writeHtml, session);
        assertEquals(2, sharedObjects.size());
        assertTrue(sharedObjects.get(1).startsWith("chat,1,false,0,0,0,30,1,"), sharedObjects.get(1));

        final List<String> streams = export(CsvExporter::writeStreams, session);
        assertTrue(streams.get(1).contains(",sample,"), streams.get(1));

        assertEquals(session.getSamples().size() + 1, export(CsvExporter::writeBandwidth, session).size());
    }

    @Test
    void overallReportShowsTheSessionsFigures() throws IOException {
        final Session session = recorded();
        final StringWriter html = new StringWriter();
        new ReportGenerator(new File("reports")).writeReport(html, session);

        final DataTransferDistribution download = TransferStats.aggregateDistribution(session)[1];
        assertTrue(download.video > 0 && download.sharedObjects == 30, "" + download.video);
        assertTrue(html.toString().contains("<td>" + download.video + "</td>"), html.toString());
        assertTrue(html.toString().contains(session.getConnectUrl()));
    }

    @Test
    void anUndecodableMessageIsDumpedToAnEventFile(@TempDir final File dir) throws IOException {
        final EventRecorder recorder = new EventRecorder();
        recorder.setDirectory(dir);
        final byte[] body = { 1, 2, 3, '\n', 4 };
        recorder.record(null, Event.newUnknown(Endpoint.SERVER, new ChunkHeader(3, 0, body.length, (byte) 99), body));

        final File[] dumps = dir.listFiles((d, name) -> name.startsWith("event-") && name.endsWith(".unk"));
        assertEquals(1, dumps.length);
        final byte[] content = Files.readAllBytes(dumps[0].toPath());
        final byte[] tail = Arrays.copyOfRange(content, content.length - body.length - 1, content.length - 1);
        assertArrayEquals(body, tail);
    }
}
