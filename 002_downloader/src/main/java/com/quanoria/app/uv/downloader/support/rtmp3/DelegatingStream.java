/*
 * Wraps another ConnectionStatistics and forwards every call to it unchanged, with one exception.
 * Chunks recorded as incoming or outgoing first pass through the session's inCounter or
 * outCounter. Those counters return the same chunk they receive, so the delegate sees identical
 * data while the session keeps its own packet and byte totals. Dropped chunks, samples and markers
 * bypass the counters.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

/**
 * Delegating counting stream capturing in and out chunks.
 */
final class DelegatingStream implements ConnectionStatistics {

    private final ConnectionStatistics delegate;

    final ClientSession session;

    public DelegatingStream(final ClientSession session, final ConnectionStatistics delegate) {
        this.session = session;
        this.delegate = delegate;
    }

    @Override
    public double getRate() {
        return this.delegate.getRate();
    }

    @Override
    public long getBytesIn() {
        return this.delegate.getBytesIn();
    }

    @Override
    public long getBytesOut() {
        return this.delegate.getBytesOut();
    }

    @Override
    public void start() {
        this.delegate.start();
    }

    @Override
    public void stop() {
        this.delegate.stop();
    }

    @Override
    public double getAverageRate() {
        return this.delegate.getAverageRate();
    }

    @Override
    public double getPeakRate() {
        return this.delegate.getPeakRate();
    }

    @Override
    public void reset() {
        this.delegate.reset();
    }

    @Override
    public double getLatency() {
        return this.delegate.getLatency();
    }

    @Override
    public void recordIn(final MediaData chunk) {
        // The session counter is updated before the delegate is called, so the counter still
        // advances if the delegate throws.
        this.delegate.recordIn(this.session.inCounter.record(chunk));
    }

    @Override
    public void recordOut(final MediaData chunk) {
        this.delegate.recordOut(this.session.outCounter.record(chunk));
    }

    @Override
    public void recordDrop(final MediaData chunk) {
        this.delegate.recordDrop(chunk);
    }

    @Override
    public void recordSample(final Object sample) {
        this.delegate.recordSample(sample);
    }

    @Override
    public void recordMarker(final Object marker) {
        this.delegate.recordMarker(marker);
    }
}
