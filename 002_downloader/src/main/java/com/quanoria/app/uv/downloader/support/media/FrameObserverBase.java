package com.quanoria.app.uv.downloader.support.media;

import com.quanoria.stream.MediaData;

/**
 * An observer that ignores every frame; subclasses override what they need.
 */
public abstract class FrameObserverBase implements FrameObserver {

    public void onStreamFrame(final long streamId, final MediaData frame) {
    }
}
