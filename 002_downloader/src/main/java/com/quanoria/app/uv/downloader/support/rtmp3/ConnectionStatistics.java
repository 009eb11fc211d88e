package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.media.Frame;

/**
 * <p>
 * Connection statistics.
 * </p>
 */
public interface ConnectionStatistics {

    double getBandwidth();

    long getReceivedBytes();

    long getSentBytes();

    double getAudioBandwidth();

    double getVideoBandwidth();

    double getDataBandwidth();

    void start();

    void stop();

    void reset();

    /**
     * Frames are reported by kind, matching the audio, video and data bandwidth getters.
     */
    void onAudioFrame(final Frame frame);

    void onVideoFrame(final Frame frame);

    void onDataFrame(final Frame frame);

    void register(final Object listener);

    void unregister(final Object listener);

}
