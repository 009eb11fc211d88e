package com.quanoria.app.uv.session;

import com.quanoria.event.impl.SimpleEventBus;
import com.quanoria.protocol.ProtocolLayerInfo;

import java.util.Map;

/**
 * What the program keeps of one session: its record, the bandwidth limit chosen for it and the
 * meter of its traffic. A live context starts without a record and makes its own.
 */
public final class StreamContext
{
    private final Session session;
    private final BandwidthMeter tracker;
    private volatile BufferSize limit;
    private volatile RtmpConnection connection = null;

    public StreamContext(final Session record, final BufferSize limit)
    {
        this.session = record == null ? new Session() : record;
        this.limit = limit;
        this.tracker = new BandwidthMeter();
    }

    public StreamContext(final Session record)
    {
        this(record, null);
    }

    public Session getSession()
    {
        return this.session;
    }

    /**
     * The session's properties: "id", "relay" and "source".
     */
    public Map<String, Object> getVariables()
    {
        return this.session.getProperties();
    }

    public SimpleEventBus getMetrics()
    {
        return this.session.getMetrics();
    }

    public SimpleEventBus getStore()
    {
        return this.session.getMetrics();
    }

    public BandwidthMeter getTracker()
    {
        return this.tracker;
    }

    public BufferSize getLimit()
    {
        return this.limit;
    }

    /**
     * Changes the bandwidth limit; a relayed connection applies it at once. Null means no limit.
     */
    public void setLimit(final BufferSize limit)
    {
        this.limit = limit;
        final RtmpConnection c = this.connection;
        if (c != null)
        {
            c.applyLimit(limit);
        }
    }

    void setConnection(final RtmpConnection connection)
    {
        this.connection = connection;
    }

    /**
     * The session's length in ms: up to now while it is open, else up to its end.
     */
    public long getDuration()
    {
        final long checkpoint = this.session.getDuration();
        return checkpoint >= 0 ? checkpoint : System.currentTimeMillis() - this.session.getStartTime();
    }

    /**
     * True while the session is open.
     */
    public boolean isPublishing()
    {
        return this.session.getDuration() < 0;
    }

    public boolean isAutoClose()
    {
        return isPublishing();
    }

    public int getSessionId()
    {
        final Object id = getVariables().get("id");
        return id instanceof Number ? ((Number) id).intValue() : -1;
    }

    public String getSourceLabel()
    {
        return getSourceType(this.session) + " " + getSessionId();
    }

    /**
     * The source of a record without its "source." prefix, such as "relay" or "sniffer".
     */
    public static String getSourceType(final Session session)
    {
        final Object source = session.getProperties().get("source");
        final String s = source == null ? "unknown" : source.toString();
        return s.startsWith("source.") ? s.substring(7) : s;
    }

    /**
     * Adds a statistics sample taken at the given wall time.
     */
    public void recordSample(final long time, final ProtocolLayerInfo info)
    {
        final long offset = time - this.session.getStartTime();
        this.tracker.update(offset, info);
        this.session.addSample(offset, info);
        final RtmpConnection c = this.connection;
        if (c != null && c.throttled())
        {
            this.session.getBandwidthSamples().add(new BandwidthSample(offset, this.tracker.getInboundRateMeter()
                    .getBufferSize(), this.tracker.getOutboundRateMeter().getBufferSize()));
        }
    }
}
