/*
 * Base for the streams: implements ConnectionStatistics with every statistic reporting 0 and every
 * lifecycle and record hook doing nothing, so a subclass overrides only what it needs. AsyncStream
 * overrides the record hooks, and NoOpStream overrides nothing.
 */
package com.quanoria.app.uv.downloader.support.async;

import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionStatistics;

/**
 * Abstract stream.
 */
public abstract class StreamBase implements ConnectionStatistics {

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public long getBytesIn() {
        return 0;
    }

    @Override
    public long getBytesOut() {
        return 0;
    }

    @Override
    public double getAverageRate() {
        return 0;
    }

    @Override
    public double getPeakRate() {
        return 0;
    }

    @Override
    public double getLatency() {
        return 0;
    }

    @Override
    public void start() {
        // nop
    }

    @Override
    public void stop() {
        // nop
    }

    @Override
    public void reset() {
        // nop
    }

    /**
     * The record hooks ignore what they are given, so a stream that does not override them
     * discards all media and markers.
     */
    @Override
    public void recordIn(final MediaData c) {
        // nop
    }

    @Override
    public void recordOut(final MediaData c) {
        // nop
    }

    @Override
    public void recordDrop(final MediaData c) {
        // nop
    }

    @Override
    public void recordSample(final Object o) {
        // nop
    }

    @Override
    public void recordMarker(final Object o) {
        // nop
    }

}
