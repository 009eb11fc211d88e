package com.quanoria.app.uv.downloader.support.buffer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.e.ByteCountListener;
import com.quanoria.app.uv.downloader.support.e.Connection;
import com.quanoria.app.uv.downloader.support.e.Counter;
import com.quanoria.app.uv.downloader.support.e.StreamListener;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolListenerAdapter;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;
import com.quanoria.buffer.impl.ByteArrayBuffer;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.stream.MediaData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * A sequence of RTMP messages goes through Session's encoder (its queue, header compression and
 * chunking) into bytes, and back through StreamReader into the session listener.
 */
class ChunkStreamTest {

    /** The transport side of a session: collects what the session writes and hands it its reader. */
    static final class Pipe implements Connection, Counter {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        StreamListener reader;

        public void connect(final StreamListener listener) { this.reader = listener; }
        public OutputStream getOutput() { return this.written; }
        public Counter getHeader() { return this; }
        public String getHostName2() { return "rtmp"; }
        public String getScheme() { return "127.0.0.1"; }
        public int getPort() { return 1935; }
        public String getAppName() { return "test"; }
        public int getTimeout() { return 0; }
        public Map getParams() { return new HashMap(); }
        public void close() { }
        public InputStream getInput() { return null; }
        public void flush() { }
        public void addListener(final ByteCountListener listener) { }
        public long getTimestamp() { return 0; }
        public long getElapsedTime() { return 0; }
        public long getBytesRead() { return 0; }
        public long getBytesWritten() { return 0; }
        public long getLastActivity() { return 0; }

        /** Writes out what the session has queued. */
        void flushQueue() { this.reader.onData(new ByteArrayInputStream(new byte[0]), 0); }
    }

    /** What the reading session decodes, in order: type, timestamp, stream id, value. */
    static final class Recorder extends ProtocolListenerAdapter {
        final List<Object[]> messages = new ArrayList<Object[]>();
        final Set<Integer> formats = new TreeSet<Integer>();
        final List<Integer> timestamps = new ArrayList<Integer>();
        Session session;

        private void add(final int type, final int ts, final int stream, final Object value) {
            this.messages.add(new Object[] { type, ts, stream, value });
        }
        @Override public void onControl(final ChunkHeader h) { this.formats.add(h.format); this.timestamps.add(h.timestamp); }
        @Override public void onBytesRead(final int ts, final int size) {
            // as the client's EventAdapter does: the reader takes the announced chunk size
            this.session.setStreamId(size);
            add(1, ts, 0, size);
        }
        @Override public void onStatus(final int ts, final UserControlMessage m) { add(4, ts, 0, m); }
        @Override public void onMedia(final int ts, final int stream, final MediaData d) { add(8, ts, stream, bytes(d)); }
        @Override public void onAudio(final int ts, final int stream, final MediaData d) { add(9, ts, stream, bytes(d)); }
        @Override public void onVideo(final int ts, final int stream, final MediaData d) { add(22, ts, stream, bytes(d)); }
        @Override public void onCallError(final int ts, final int stream, final CommandMessage i) { add(17, ts, stream, i); }
        @Override public void onNotify(final int ts, final SharedObjectMessage m) { add(19, ts, 0, m); }
        @Override public void onCallResult(final int ts, final int stream, final CommandMessage i) { add(20, ts, stream, i); }
        @Override public void onRawError(final int ts, final int type, final int stream, final byte[] data, final Exception e) {
            throw new AssertionError("message type " + type + " not decoded", e);
        }
    }

    static byte[] bytes(final MediaData d) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            d.writeTo(out, 0, d.size());
        } catch (final IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    static MediaData media(final long timestamp, final int size, final int seed) {
        final byte[] b = new byte[size];
        for (int i = 0; i < size; i++) {
            b[i] = (byte) (seed + i * 7);
        }
        return new ByteArrayBuffer(0, timestamp, new com.quanoria.app.uv.downloader.support.io.ByteSlice(b));
    }

    /** Reads a written stream back through a receiving session, 700 bytes at a time. */
    static Recorder read(final byte[] stream) throws IOException {
        final Session receiver = new Session(ObjectEncoding.AMF0, 0, 0);
        final Recorder recorder = new Recorder();
        recorder.session = receiver;
        receiver.addListener(recorder);
        final Pipe in = new Pipe();
        receiver.connect(in);
        final ByteArrayInputStream input = new ByteArrayInputStream(stream);
        for (int left = stream.length; left > 0; left -= 700) {
            in.reader.onData(input, Math.min(700, left));
        }
        return recorder;
    }

    @Test
    void messagesSurviveEncodingAndChunkReading() throws IOException {
        final Session sender = new Session(ObjectEncoding.AMF0, 0, 0);
        final Pipe out = new Pipe();
        sender.connect(out);

        final Map<String, Object> app = new HashMap<String, Object>();
        app.put("app", "vod");
        app.put("tcUrl", "rtmp://127.0.0.1/vod/" + new String(new char[300]).replace('\0', 'x'));
        final CommandMessage connect = new CommandMessage(1, "connect", app, null);
        sender.sendCall(0, 0, connect, ObjectEncoding.AMF0); // 3 chunks of 128
        sender.setChunkSize(4096);
        out.flushQueue();
        sender.setStreamId(4096); // the sender's own chunk size follows what it announced

        final MediaData a1 = media(10, 1000, 1), a2 = media(10, 1000, 2), a3 = media(30, 1000, 3);
        final MediaData a4 = media(40, 500, 4), a5 = media(0x1000000, 500, 5), video = media(50, 20000, 6);
        for (final MediaData a : new MediaData[] { a1, a2, a3, a4, a5 }) {
            sender.sendMedia(1, 1, a); // type 8
        }
        sender.sendAudio(1, 1, video); // type 9, 5 chunks of 4096
        final MediaData aggregate = media(60, 300, 7);
        sender.sendVideo(1, 1, aggregate); // type 22
        final SharedObjectMessage so = new SharedObjectMessage("room", 2, false);
        so.events.add(new SharedObjectEvent(1));
        so.events.add(new SharedObjectEvent(4, "topic", "news"));
        sender.sendNotifyWithReply(so, ObjectEncoding.AMF0);
        final UserControlMessage bufferLength = new UserControlMessage(UserControlMessage.SET_BUFFER_LENGTH, 1, 3000);
        sender.sendStatus(bufferLength);
        final CommandMessage play = new CommandMessage(2, "play", null, "sample");
        sender.sendCommand(play);
        out.flushQueue();

        // fed in small pieces, so chunks and headers arrive split and the input buffer is compacted
        // while the video message is still incomplete
        final Recorder recorder = read(out.written.toByteArray());
        final List<Object[]> got = recorder.messages;
        assertEquals(12, got.size());
        assertEquals(20, got.get(0)[0]);
        assertEquals(connect, got.get(0)[3]);
        assertEquals(Arrays.asList(1, 0, 0, 4096), Arrays.asList(got.get(1)));
        final MediaData[] sent = { a1, a2, a3, a4, a5 };
        for (int i = 0; i < 5; i++) {
            final Object[] m = got.get(2 + i);
            assertEquals(8, m[0]);
            assertEquals((int) sent[i].timestamp, m[1]);
            assertEquals(1, m[2]);
            assertArrayEquals(bytes(sent[i]), (byte[]) m[3]);
        }
        assertEquals(9, got.get(7)[0]);
        assertEquals(50, got.get(7)[1]);
        assertArrayEquals(bytes(video), (byte[]) got.get(7)[3]);
        assertEquals(Arrays.asList(22, 60, 1), Arrays.asList(got.get(8)).subList(0, 3));
        assertArrayEquals(bytes(aggregate), (byte[]) got.get(8)[3]);
        assertEquals(19, got.get(9)[0]);
        assertEquals(so, got.get(9)[3]);
        assertEquals(4, got.get(10)[0]);
        assertEquals(bufferLength, got.get(10)[3]);
        assertEquals(17, got.get(11)[0]);
        assertEquals(play, got.get(11)[3]);

        assertTrue(recorder.formats.containsAll(Arrays.asList(0, 1, 2, 3)), "header formats " + recorder.formats);
        assertTrue(recorder.timestamps.contains(0x1000000), "extended timestamp");
    }

    @Test
    void sharedObjectMessagesEqualIgnoringCaseHashAlike() {
        final SharedObjectMessage chat = new SharedObjectMessage("Chat", 1, false), lower = new SharedObjectMessage("chat", 1, false);
        assertEquals(chat, lower);
        assertEquals(1, new HashSet<SharedObjectMessage>(Arrays.asList(chat, lower)).size());
    }

    @Test
    void messageInOneChunkLargerThanTheInputBufferIsReadWhole() throws IOException {
        final Session sender = new Session(ObjectEncoding.AMF0, 0, 0);
        final Pipe out = new Pipe();
        sender.connect(out);
        sender.setChunkSize(65536);
        out.flushQueue();
        sender.setStreamId(65536);
        final MediaData audio = media(10, 40000, 8); // one chunk, more than the receiver's 16 KB input buffer
        sender.sendAudio(1, 1, audio);
        out.flushQueue();

        final byte[] stream = out.written.toByteArray();
        final List<Object[]> got = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> read(stream)).messages;
        assertEquals(2, got.size());
        assertEquals(Arrays.asList(1, 0, 0, 65536), Arrays.asList(got.get(0)));
        assertEquals(Arrays.asList(9, 10, 1), Arrays.asList(got.get(1)).subList(0, 3));
        assertArrayEquals(bytes(audio), (byte[]) got.get(1)[3]);
    }

    @Test
    void messagesQueuedByAnotherThreadWhileTheQueueIsWrittenAreAllSent() throws Exception {
        final Session sender = new Session(ObjectEncoding.AMF0, 0, 0);
        final Pipe out = new Pipe();
        sender.connect(out);
        final List<UserControlMessage> sent = new ArrayList<UserControlMessage>();
        for (int i = 0; i < 20000; i++) {
            sent.add(new UserControlMessage(UserControlMessage.SET_BUFFER_LENGTH, 1, i));
        }
        // as the downloader's play is sent from its executor while the transport thread polls
        final Thread other = new Thread(() -> sent.forEach(sender::sendStatus));
        final Throwable[] failure = new Throwable[1];
        other.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        other.start();
        while (other.isAlive()) {
            out.flushQueue();
        }
        out.flushQueue();
        assertEquals(null, failure[0]);

        final List<Object> got = new ArrayList<Object>();
        read(out.written.toByteArray()).messages.forEach(m -> got.add(m[3]));
        assertEquals(sent, got);
    }
}
