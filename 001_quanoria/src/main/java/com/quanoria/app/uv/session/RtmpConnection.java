package com.quanoria.app.uv.session;

import com.quanoria.amf.encode.DefaultChunkTracker;
import com.quanoria.amf.refs.ReferenceRegistry;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.buffer.impl.ByteArrayBuffer;
import com.quanoria.flv.FlvFile;
import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.ratelimit.proxy.LimiterProxy;
import com.quanoria.ratelimit.proxy.TokenBucketLimiter;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.protocol.rtmp.ChannelListener;
import com.quanoria.stream.MediaData;
import com.quanoria.util.ChunkBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Decodes both directions of one TCP connection into a session: the handshake, then the chunk
 * stream of each direction, whose messages become the session's events. HTTP-tunnelled traffic
 * first loses its HTTP framing in a ChunkInputHandler.
 */
public final class RtmpConnection
{
    private static final int PACKET = 1536;

    /**
     * One direction of the connection: its handshake bytes, its chunk reader and the events its
     * messages make.
     */
    private final class Direction extends StreamEventHandler implements ChannelListener
    {
        final Endpoint side;
        final byte[] handshake;
        int handshakeLength = 0;
        final ChunkTransport transport;
        final LoopbackTransport loopback = new LoopbackTransport();
        ChunkHeader header = null;
        long bytes = 0L;
        long messages = 0L;

        Direction(final Endpoint side)
        {
            this.side = side;
            // client: C0C1 then C2; server: S0S1S2
            this.handshake = new byte[1 + 2 * PACKET];
            this.transport = new ChunkTransport(this, new DefaultChunkTracker(), new ReferenceRegistry(false), null);
            this.loopback.connect(new ChunkReader(this.transport, 16384));
        }

        /**
         * Takes the handshake bytes at the start of the input and returns how many it took.
         */
        int takeHandshake(final byte[] b, final int off, final int len)
        {
            final int n = Math.min(len, this.handshake.length - this.handshakeLength);
            System.arraycopy(b, off, this.handshake, this.handshakeLength, n);
            this.handshakeLength += n;
            onHandshake(this);
            return n;
        }

        void process(final byte[] b, final int off, final int len)
        {
            this.bytes += len;
            int n = 0;
            if (this.handshakeLength < this.handshake.length)
            {
                n = takeHandshake(b, off, len);
            }
            if (n < len && !RtmpConnection.this.encrypted)
            {
                this.loopback.write(b, off + n, len - n);
            }
        }

        void record(final Event e, final int streamId)
        {
            this.messages++;
            RtmpConnection.this.record(e, streamId);
        }

        ChunkHeader copy()
        {
            final ChunkHeader h = this.header == null ? new ChunkHeader() : this.header;
            final ChunkHeader c = new ChunkHeader(h.channelId, h.timestamp, h.size, h.typeId, h.streamId);
            c.format = h.format;
            return c;
        }

        /**
         * Copies a media body, which points into the reader's buffer.
         */
        MediaData copy(final MediaData data)
        {
            final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(data.size(), 1));
            try
            {
                final InputStream in = data.openStream();
                final byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0;)
                {
                    out.write(buf, 0, n);
                }
            }
            catch (final IOException e)
            {
                onError("Failed to copy a media message", e);
            }
            return new ByteArrayBuffer(data.sequenceNumber, data.timestamp, new ByteSlice(out.toByteArray()));
        }

        public void onChunkSize(final int timestamp, final int size)
        {
            this.transport.sizing.setChunkSize(size);
            record(Event.newSetChunkSize(this.side, copy(), size), 0);
        }

        public void onAbort(final int timestamp, final int channelId)
        {
            record(Event.newAbortMessage(this.side, copy(), channelId), 0);
        }

        public void onAcknowledgement(final int timestamp, final long sequence)
        {
            record(Event.newAcknowledgment(this.side, copy(), sequence), 0);
        }

        public void onUserControl(final int timestamp, final UserControlMessage message)
        {
            record(Event.newUserControlMessage(this.side, copy(), message), 0);
        }

        public void onWindowAcknowledgementSize(final int timestamp, final int size)
        {
            record(Event.newWindowAcknowledgementSize(this.side, copy(), size), 0);
        }

        public void onPeerBandwidth(final int timestamp, final int bandwidth)
        {
            record(Event.newSetPeerBandwidth(this.side, copy(), bandwidth), 0);
        }

        public void onAudio(final int timestamp, final int streamId, final MediaData data)
        {
            record(new Event(this.side, MessageType.AUDIO, copy(), copy(data)), streamId);
        }

        public void onVideo(final int timestamp, final int streamId, final MediaData data)
        {
            record(new Event(this.side, MessageType.VIDEO, copy(), copy(data)), streamId);
        }

        public void onAggregate(final int timestamp, final int streamId, final MediaData data)
        {
            // the tags of an aggregate come back through onAudio and onVideo as messages of their own
            try
            {
                final InputStream in = data.openStream();
                final ChunkDataListener tags = new ChunkDataListener(this, timestamp, streamId);
                while (in.available() > 0)
                {
                    FlvFile.readTag(in, tags);
                }
            }
            catch (final Exception e)
            {
                onError("Failed to split an aggregate message", e);
            }
        }

        public void onAmf3Data(final int timestamp, final int streamId, final CommandMessage message)
        {
            onData(timestamp, streamId, message);
        }

        public void onData(final int timestamp, final int streamId, final CommandMessage message)
        {
            record(Event.newMethodInvocation(this.side, false, copy(), message), streamId);
        }

        public void onAmf3Command(final int timestamp, final int streamId, final CommandMessage message)
        {
            onCommand(timestamp, streamId, message);
        }

        public void onCommand(final int timestamp, final int streamId, final CommandMessage message)
        {
            record(Event.newMethodInvocation(this.side, true, copy(), message), streamId);
        }

        public void onAmf3SharedObject(final int timestamp, final SharedObjectMessage message)
        {
            onSharedObject(timestamp, message);
        }

        public void onSharedObject(final int timestamp, final SharedObjectMessage message)
        {
            record(Event.newSharedObject(this.side, copy(), message), 0);
        }

        public void onDiscarded(final int timestamp, final int type, final int streamId, final byte[] data,
                final Exception e)
        {
            record(Event.newUnknown(this.side, copy(), data), streamId);
        }

        public void logHeader(final ChunkHeader header)
        {
            this.header = header;
        }

        public void log(final String message, final Object value1, final Object value2)
        {
        }

        public void log(final int level, final String message, final Throwable e)
        {
        }

        public void onError(final String message, final Exception e)
        {
            final ErrorListener l = RtmpConnection.this.listener;
            if (l != null)
            {
                l.onError(message, e);
            }
        }
    }

    /**
     * Read by ChunkInputHandler, which drops the tunnel's small bodies before the handshake.
     */
    volatile HandshakeState state = HandshakeState.HANDSHAKE_REQUEST;

    private volatile ErrorListener listener = null;
    private StreamContext context = null;
    private Session session = new Session();
    private boolean relayed = false;
    private final MediaPacket handshake = new MediaPacket();
    private final Direction client = new Direction(Endpoint.CLIENT);
    private final Direction server = new Direction(Endpoint.SERVER);
    private ReadWriteListener tunnel = null;
    private boolean detected = false;
    private boolean encrypted = false;
    private volatile boolean ready = false;
    private long transportRead = 0L;
    private long transportWritten = 0L;
    private final LimiterProxy limiter = new LimiterProxy();
    private ChunkBuffer throttleBuffer = null;

    public RtmpConnection()
    {
    }

    public void setListener(final ErrorListener listener)
    {
        this.listener = listener;
    }

    /**
     * Records into the context's session from now on. A relayed connection can be throttled to
     * the context's bandwidth limit; a sniffed one only watches.
     */
    public synchronized void attach(final StreamContext context, final boolean relayed)
    {
        this.context = context;
        this.session = context.getSession();
        this.relayed = relayed;
        context.setConnection(this);
        applyLimit(context.getLimit());
    }

    /**
     * True once the handshake of both sides has been seen.
     */
    public boolean isProtocolReady()
    {
        return this.ready;
    }

    public boolean isOpen()
    {
        return this.state != HandshakeState.CLOSED;
    }

    /**
     * Ends the session with the given reason; later bytes are ignored.
     */
    public void close(final Object reason)
    {
        synchronized (this)
        {
            if (this.state == HandshakeState.CLOSED)
            {
                return;
            }
            this.state = HandshakeState.CLOSED;
            this.session.setCheckpoint(System.currentTimeMillis() - this.session.getStartTime(), reason);
        }
        this.session.getMetrics().dispatch(EventType.CLOSE, reason);
    }

    /**
     * The traffic counts at the given time: protocol bytes and messages per direction (read =
     * from the server), transport bytes including any HTTP framing.
     */
    public synchronized ProtocolLayerInfo snapshotAt(final long time)
    {
        final ChunkBuffer buffer = this.throttleBuffer;
        if (this.context != null && buffer != null)
        {
            this.context.getTracker().getInboundRateMeter().size = buffer.getSize();
        }
        return new ProtocolLayerInfo(time, this.server.bytes, this.client.bytes, this.server.messages,
                this.client.messages, this.transportRead, this.transportWritten);
    }

    /**
     * Client-to-server bytes as they pass.
     */
    public void writeFirst(final byte[] b, final int off, final int len) throws IOException
    {
        receiveInput(b, off, len);
    }

    /**
     * Server-to-client bytes as they pass.
     */
    public void writeSecond(final byte[] b, final int off, final int len) throws IOException
    {
        receiveOutput(b, off, len);
    }

    /**
     * The TCP connection has ended.
     */
    public void onEvent(final Exception e)
    {
        close(e.getMessage());
    }

    /**
     * Client-to-server bytes, the input of the server.
     */
    public synchronized void receiveInput(final byte[] b, final int off, final int len)
    {
        if (len <= 0 || this.state == HandshakeState.CLOSED)
        {
            return;
        }
        this.transportWritten += len;
        detect(b[off]);
        if (this.tunnel != null)
        {
            this.tunnel.onWrite(b, off, len);
        }
        else
        {
            processOutbound(b, off, len);
        }
    }

    /**
     * Server-to-client bytes, the output of the server.
     */
    public synchronized void receiveOutput(final byte[] b, final int off, final int len)
    {
        if (len <= 0 || this.state == HandshakeState.CLOSED)
        {
            return;
        }
        this.transportRead += len;
        detect(b[off]);
        if (this.tunnel != null)
        {
            this.tunnel.onRead(b, off, len);
        }
        else
        {
            processInbound(b, off, len);
        }
    }

    /**
     * RTMP bytes from the server.
     */
    void processInbound(final byte[] b, final int off, final int len)
    {
        if (this.client.handshakeLength == 0)
        {
            return;
        }
        this.server.process(b, off, len);
    }

    /**
     * RTMP bytes from the client.
     */
    void processOutbound(final byte[] b, final int off, final int len)
    {
        // a connection that does not open with C0 = 3 (or 6, encrypted) is no RTMP and is not decoded
        if (this.client.handshakeLength == 0 && b[off] != MediaPacket.RTMP_VERSION && b[off] != MediaPacket.HANDSHAKE_TYPE)
        {
            return;
        }
        this.client.process(b, off, len);
    }

    /**
     * The server-to-client stream of a relay, throttled to the bandwidth limit. It reports each
     * byte it delivers to this connection, so the relay must not report them again.
     */
    public synchronized InputStream throttle(final InputStream in)
    {
        this.throttleBuffer = new ChunkBuffer();
        return new ThrottledInputStream(this, in, this.throttleBuffer, this.limiter);
    }

    /**
     * The client-to-server stream of a relay; it reports each byte written to this connection.
     */
    public OutputStream tee(final OutputStream out)
    {
        return new TeeOutputStream(this, out);
    }

    boolean throttled()
    {
        return this.throttleBuffer != null;
    }

    void applyLimit(final BufferSize limit)
    {
        this.limiter.setDelegate(limit == null || !this.relayed ? null : new TokenBucketLimiter(limit.download));
    }

    /**
     * The first byte tells plain RTMP (3, or 6 when encrypted) from an HTTP tunnel.
     */
    private void detect(final byte first)
    {
        if (!this.detected)
        {
            this.detected = true;
            if (first == 'P' || first == 'H')
            {
                this.tunnel = new ChunkInputHandler(this);
            }
        }
    }

    private void onHandshake(final Direction d)
    {
        final long now = System.currentTimeMillis();
        if (d == this.client)
        {
            if (d.handshakeLength >= 1 + PACKET && this.handshake.payload == null)
            {
                this.handshake.payload = Arrays.copyOf(d.handshake, 1 + PACKET);
                this.handshake.timestamp = now;
                this.encrypted = d.handshake[0] == MediaPacket.HANDSHAKE_TYPE;
                if (this.state == HandshakeState.HANDSHAKE_REQUEST)
                {
                    this.state = HandshakeState.HANDSHAKE_RESPONSE;
                }
            }
            if (d.handshakeLength == d.handshake.length)
            {
                this.handshake.thirdPayload = Arrays.copyOfRange(d.handshake, 1 + PACKET, d.handshake.length);
                this.handshake.thirdTimestamp = now;
            }
        }
        else if (d.handshakeLength == d.handshake.length)
        {
            this.handshake.secondPayload = d.handshake.clone();
            this.handshake.secondTimestamp = now;
            if (this.state == HandshakeState.HANDSHAKE_RESPONSE)
            {
                this.state = HandshakeState.HANDSHAKE_APPROVAL;
            }
        }
        if (this.handshake.secondPayload != null && this.handshake.thirdPayload != null && !this.ready)
        {
            this.ready = true;
            this.state = HandshakeState.CONNECTED;
            this.session.setStreamInfo(this.handshake);
        }
    }

    private void record(final Event e, final int streamId)
    {
        e.offset = e.timestamp - this.session.getStartTime();
        this.session.dispatch(streamId, e);
    }
}
