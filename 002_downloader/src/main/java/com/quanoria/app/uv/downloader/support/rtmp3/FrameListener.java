package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.media.Chunk;

/**
 * Receives frames forwarded by a FrameDispatcher, one call per frame.
 */
public interface FrameListener {

    void onFrame(final Chunk frame);

}
