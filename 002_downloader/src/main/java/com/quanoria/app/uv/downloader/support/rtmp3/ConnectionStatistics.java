package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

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
     * Chunks are reported by kind: audio (in), video (out) and FLV tag data (drop); script data
     * comes as samples or markers.
     */
    void recordIn(final MediaData chunk);

    void recordOut(final MediaData chunk);

    void recordDrop(final MediaData chunk);

    void recordSample(final Object sample);

    void recordMarker(final Object marker);

}
