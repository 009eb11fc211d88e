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
     * Frames are reported by kind, matching the audio, video and data bandwidth getters.
     */
    void recordIn(final MediaData chunk);

    void recordOut(final MediaData chunk);

    void recordDrop(final MediaData chunk);

    void recordSample(final Object sample);

    void recordMarker(final Object marker);

}
