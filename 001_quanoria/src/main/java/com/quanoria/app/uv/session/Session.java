package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.event.impl.SimpleEventBus;
import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.UserControlMessage;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The record of one RTMP session: its handshake, events, method calls, shared objects, streams and
 * statistics samples. Event offsets and sample times are milliseconds since the session started.
 */
public final class Session
{
    /**
     * The raw handshake packets: host = C0C1, port = S0S1S2, protocol = C2.
     */
    public static final class Details
    {
        public final byte[] hostData;
        public final byte[] portData;
        public final byte[] protocolData;

        Details(final MediaPacket h)
        {
            this.hostData = h == null || h.payload == null ? new byte[0] : h.payload;
            this.portData = h == null || h.secondPayload == null ? new byte[0] : h.secondPayload;
            this.protocolData = h == null || h.thirdPayload == null ? new byte[0] : h.thirdPayload;
        }
    }

    private final Map<String, Object> properties;
    private final long startTime = System.currentTimeMillis();
    private final List<Event> events = new ArrayList<Event>();
    private final List<ProtocolLayerInfo> samples = new ArrayList<ProtocolLayerInfo>();
    private List<BandwidthSample> bandwidthSamples = new ArrayList<BandwidthSample>();
    private final TransactionSet invocations = new TransactionSet();
    private final ChannelSet sharedObjects = new ChannelSet();
    private final StreamList streams = new StreamList();
    private final SimpleEventBus metrics = new SimpleEventBus();
    private MediaPacket streamInfo = null;
    private long duration = -1L;
    private Object sharedData = null;
    private String connectUrl = "";

    public Session()
    {
        this(new HashMap<String, Object>());
    }

    public Session(final Map<String, Object> properties)
    {
        this.properties = properties;
    }

    public Map<String, Object> getProperties()
    {
        return this.properties;
    }

    public MediaPacket getStreamInfo()
    {
        return this.streamInfo;
    }

    public void setStreamInfo(final MediaPacket streamInfo)
    {
        this.streamInfo = streamInfo;
    }

    public Details getDetails()
    {
        return new Details(this.streamInfo);
    }

    public List<Event> getMessages()
    {
        return this.events;
    }

    public List<Event> getEvents()
    {
        return this.events;
    }

    public List<ProtocolLayerInfo> getSamples()
    {
        return this.samples;
    }

    public List<BandwidthSample> getBandwidthSamples()
    {
        return this.bandwidthSamples;
    }

    @SuppressWarnings("unchecked")
    public void setBandwidthSamples(final List<?> samples)
    {
        this.bandwidthSamples = (List<BandwidthSample>) samples;
    }

    public TransactionSet getMethodInvocations()
    {
        return this.invocations;
    }

    public ChannelSet getSharedObjects()
    {
        return this.sharedObjects;
    }

    public StreamList getStreams()
    {
        return this.streams;
    }

    /**
     * The bus on which this session fires its EventType events.
     */
    public SimpleEventBus getMetrics()
    {
        return this.metrics;
    }

    /**
     * Wall time of the session start: the client's first handshake packet, else the creation.
     */
    public long getStartTime()
    {
        if (this.streamInfo != null && this.streamInfo.timestamp > 0)
        {
            return this.streamInfo.timestamp;
        }
        return this.events.isEmpty() ? this.startTime : this.events.get(0).timestamp - this.events.get(0).offset;
    }

    /**
     * The tcUrl of the client's connect call, or an empty string before it is seen.
     */
    public String getConnectUrl()
    {
        return this.connectUrl;
    }

    /**
     * host:port of the server, taken from the connect URL.
     */
    public String getServerAddress()
    {
        try
        {
            final URI uri = new URI(this.connectUrl);
            return uri.getHost() == null ? "" : uri.getHost() + (uri.getPort() < 0 ? "" : ":" + uri.getPort());
        }
        catch (final Exception e)
        {
            return "";
        }
    }

    /**
     * The session length in ms when it ended (or was loaded), else -1.
     */
    public long getDuration()
    {
        return this.duration;
    }

    /**
     * The reason the session ended.
     */
    public Object getSharedData()
    {
        return this.sharedData;
    }

    public void setCheckpoint(final long time, final Object reason)
    {
        this.duration = time;
        this.sharedData = reason;
    }

    /**
     * Ends the record at its last event or sample.
     */
    public void addCheckpoint(final String reason)
    {
        long time = this.events.isEmpty() ? 0L : this.events.get(this.events.size() - 1).offset;
        if (!this.samples.isEmpty())
        {
            time = Math.max(time, this.samples.get(this.samples.size() - 1).timestamp);
        }
        setCheckpoint(time, reason);
    }

    /**
     * Adds a statistics sample taken at the given session time, and samples the live streams.
     */
    public void addSample(final long time, final ProtocolLayerInfo info)
    {
        info.timestamp = time;
        this.samples.add(info);
        for (final StreamState stream : this.streams)
        {
            stream.recordSample(time);
        }
    }

    /**
     * Appends an event and updates the method calls, shared objects and streams it belongs to.
     * The event's offset must be set already.
     */
    public void dispatch(final int streamId, final Event e)
    {
        this.events.add(e);
        this.metrics.dispatch(EventType.EVENT, e);

        int id = streamId;
        switch (e.type)
        {
            case METHOD_INVOCATION:
            {
                this.metrics.dispatch(EventType.METHOD_INVOCATION, this.invocations.dispatch(e));
                final CommandMessage cm = (CommandMessage) e.payload;
                if ("connect".equals(cm.name) && cm.commandObject instanceof Map && this.connectUrl.isEmpty())
                {
                    final Object url = ((Map<?, ?>) cm.commandObject).get("tcUrl");
                    this.connectUrl = url == null ? "" : url.toString();
                }
                break;
            }

            case SHARED_OBJECT:
                this.metrics.dispatch(EventType.SHARED_OBJECT, this.sharedObjects.getOrCreate(e));
                return;

            case UNKNOWN:
                this.metrics.dispatch(EventType.UNKNOWN_EVENT, e);
                return;

            case USER_CONTROL_MESSAGE:
                // stream events name their stream in the first value
                id = ((UserControlMessage) e.payload).value1;
                break;

            default:
                break;
        }

        if (id <= 0 || (e.type == MessageType.USER_CONTROL_MESSAGE && this.streams.find(id) == null))
        {
            return;
        }

        final StreamState stream = this.streams.getOrCreate(id, e);
        stream.handleMessage(e);
        this.metrics.dispatch(EventType.STREAM, stream, e);
    }
}
