package com.quanoria.app.uv.session;

import com.quanoria.stream.MediaData;

/**
 * Receives the audio and video tags split from an aggregate message. The two fields keep the
 * timestamps of the first audio and the first video tag.
 */
abstract class StreamEventHandler {
    long bytesReceived = 0L;
    long bytesSent = 0L;

    public abstract void onAudio(int streamIndex, int trackIndex, MediaData data);

    public abstract void onVideo(int streamIndex, int trackIndex, MediaData data);
}
