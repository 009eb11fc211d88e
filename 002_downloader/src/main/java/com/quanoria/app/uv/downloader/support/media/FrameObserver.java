package com.quanoria.app.uv.downloader.support.media;

import com.quanoria.stream.MediaData;

/**
 * Receives the frames of a {@link FrameSource}.
 */
public interface FrameObserver {

    void onStreamFrame(long streamId, MediaData frame);
}
