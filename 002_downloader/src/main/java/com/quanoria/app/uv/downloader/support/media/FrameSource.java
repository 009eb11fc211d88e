package com.quanoria.app.uv.downloader.support.media;

/**
 * A source of media frames that observers register with.
 */
public interface FrameSource {

    void addObserver(FrameObserver observer);

    void removeObserver(FrameObserver observer);
}
