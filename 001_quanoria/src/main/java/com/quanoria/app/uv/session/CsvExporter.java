package com.quanoria.app.uv.session;

import com.quanoria.app.uv.util.ObjectDumper;
import com.quanoria.protocol.ProtocolLayerInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes the lists of a session as CSV (RFC 4180, UTF-8): events, method invocations, shared
 * objects, streams and bandwidth samples. The stream is flushed, not closed.
 */
public final class CsvExporter {

    /** The events: one row each. */
    public static void writeCsv(final OutputStream out, final Session session) throws IOException {
        final Writer w = writer(out);
        row(w, "Time(ms)", "Source", "Type", "Size(bytes)", "Stream", "Data");
        for (final Event e : session.getMessages()) {
            row(w, e.offset, e.side, e.type == null ? null : e.type.getAbbreviation(), e.owner == null ? null : e.owner.size,
                    e.owner == null ? null : e.owner.streamId, text(e.payload));
        }
        w.flush();
    }

    /** The method invocations with their responses. */
    public static void writeXml(final OutputStream out, final Session session) throws IOException {
        final Writer w = writer(out);
        row(w, "Time(ms)", "Direction", "Method", "Arguments", "Response", "Result", "Latency(ms)");
        for (final MessagePair call : session.getMethodInvocations()) {
            row(w, call.getTimestamp(), call.getDirection(), call.getCommandName(), text(call.getCommandValue()),
                    call.hasResponse() ? call.getResponseName() : null, call.hasResponse() ? text(call.getResponseValue()) : null,
                    call.hasResponse() ? call.getLatency() : null);
        }
        w.flush();
    }

    /** The shared objects with their attributes and traffic. */
    public static void writeHtml(final OutputStream out, final Session session) throws IOException {
        final Writer w = writer(out);
        row(w, "Name", "Version", "Persistent", "Last change(ms)", "Client bytes", "Client messages", "Server bytes",
                "Server messages", "Attributes");
        for (final SharedObjectState so : session.getSharedObjects()) {
            row(w, so.getName(), so.getVersion(), so.isPersistent(), so.getLastTimestamp(), so.getClientBytes(),
                    so.getClientPackets(), so.getServerBytes(), so.getServerPackets(), text(so.getAttributes()));
        }
        w.flush();
    }

    /** The streams with their audio and video figures. */
    public static void writeStreams(final OutputStream out, final Session session) throws IOException {
        final Writer w = writer(out);
        row(w, "Stream", "Name", "Direction", "Start(ms)", "End(ms)", "Live", "Audio codec", "Audio bitrate", "Audio bytes",
                "Video codec", "Video bitrate", "Video bytes", "Video frames");
        for (final StreamState s : session.getStreams()) {
            row(w, s.getId(), s.getPublishName(), s.getDirection(), s.getStartTime(), s.getEndTime(), s.isLive(),
                    s.hasAudio() ? s.getAudioCodec() : null, s.hasAudio() ? s.getAudioBitrate() : null, s.getAudioBytes(),
                    s.hasVideo() ? s.getVideoCodec() : null, s.hasVideo() ? s.getVideoBitrate() : null, s.getVideoBytes(),
                    s.getVideoFrameCount());
        }
        w.flush();
    }

    /** The traffic samples: bytes and messages read and written up to each time. */
    public static void writeBandwidth(final OutputStream out, final Session session) throws IOException {
        final Writer w = writer(out);
        row(w, "Time(ms)", "Read(bytes)", "Written(bytes)", "Transport read(bytes)", "Transport written(bytes)",
                "Read(messages)", "Written(messages)");
        for (final ProtocolLayerInfo i : session.getSamples()) {
            row(w, i.timestamp, i.protocolBytesRead, i.protocolBytesWritten, i.transportBytesRead, i.transportBytesWritten,
                    i.packetsRead, i.packetsWritten);
        }
        w.flush();
    }

    private static Writer writer(final OutputStream out) {
        return new OutputStreamWriter(out, StandardCharsets.UTF_8);
    }

    private static String text(final Object value) {
        return value == null ? null : ObjectDumper.formatArgs(value, false);
    }

    /** One CSV line; null is an empty field, and fields with commas, quotes or line ends are quoted. */
    private static void row(final Writer w, final Object... fields) throws IOException {
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                w.write(',');
            }
            final String field = fields[i] == null ? "" : fields[i].toString();
            if (field.indexOf(',') >= 0 || field.indexOf('"') >= 0 || field.indexOf('\n') >= 0 || field.indexOf('\r') >= 0) {
                w.write('"');
                w.write(field.replace("\"", "\"\""));
                w.write('"');
            } else {
                w.write(field);
            }
        }
        w.write("\r\n");
    }

    private CsvExporter() {
    }
}
