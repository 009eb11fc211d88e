package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.media.Chunk;

/**
 * <p>
 * Connection statistics.
 * </p>
 */
public interface ConnectionStatistics {

    double getRate();

    long getBytesIn();

    long getBytesOut();

    double getAverageRate();

    double getPeakRate();

    double getLatency();

    void start();

    void stop();

    void reset();

    /**
     * Frames are reported by kind, matching the audio, video and data bandwidth getters.
     */
    void recordIn(final Chunk chunk);

    void recordOut(final Chunk chunk);

    void recordDrop(final Chunk chunk);

    void recordSample(final Object sample);

    void recordMarker(final Object marker);

}
