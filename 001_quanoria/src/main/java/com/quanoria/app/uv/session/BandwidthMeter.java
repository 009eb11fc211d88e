package com.quanoria.app.uv.session;

import com.quanoria.protocol.ProtocolLayerInfo;

/**
 * Transfer rates of a session, worked out from its statistics samples, and the fill of its
 * throttle buffers. Rates are in bytes per second, download and upload.
 */
public final class BandwidthMeter
{
    /**
     * The bytes waiting in one throttle buffer.
     */
    public static final class RateMeter
    {
        volatile int size = 0;

        public int getBufferSize()
        {
            return this.size;
        }
    }

    private ProtocolLayerInfo stats = null;
    private long time = 0L;
    private BufferSize lastPeriodRate = new BufferSize(0, 0);
    private BufferSize averageRate = new BufferSize(0, 0);
    private BufferSize peak = new BufferSize(0, 0);
    private final RateMeter inboundRate = new RateMeter();
    private final RateMeter outboundRate = new RateMeter();

    public static int toKilo(final long bytesPerSecond)
    {
        return (int) (bytesPerSecond * 8L / 1000L);
    }

    /**
     * The latest sample, or null before the first.
     */
    public ProtocolLayerInfo getStats()
    {
        return this.stats;
    }

    /**
     * The rate over the last sample period.
     */
    public BufferSize getLastPeriodRate()
    {
        return this.lastPeriodRate;
    }

    /**
     * The average rate since the session started.
     */
    public BufferSize getAverageRate()
    {
        return this.averageRate;
    }

    /**
     * The highest rate of any sample period.
     */
    public BufferSize getPeak()
    {
        return this.peak;
    }

    public RateMeter getInboundRateMeter()
    {
        return this.inboundRate;
    }

    public RateMeter getOutboundRateMeter()
    {
        return this.outboundRate;
    }

    synchronized void update(final long offset, final ProtocolLayerInfo info)
    {
        if (this.stats != null && offset > this.time)
        {
            final long period = offset - this.time;
            this.lastPeriodRate = new BufferSize((int) ((info.protocolBytesRead - this.stats.protocolBytesRead) * 1000L / period),
                    (int) ((info.protocolBytesWritten - this.stats.protocolBytesWritten) * 1000L / period));
            this.peak = new BufferSize(Math.max(this.peak.download, this.lastPeriodRate.download),
                    Math.max(this.peak.upload, this.lastPeriodRate.upload));
        }
        if (offset > 0)
        {
            this.averageRate = new BufferSize((int) (info.protocolBytesRead * 1000L / offset),
                    (int) (info.protocolBytesWritten * 1000L / offset));
        }
        this.stats = info;
        this.time = offset;
    }
}
