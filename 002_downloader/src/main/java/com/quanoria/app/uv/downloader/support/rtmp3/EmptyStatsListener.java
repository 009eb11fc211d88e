package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.media.Chunk;

/**
 * An empty listener.
 */
public class EmptyStatsListener implements FrameListener {

    /**
     * Does nothing; subclasses override onFrame to handle chunks.
     */
    @Override
    public void onFrame( Chunk chunk ) { }
}
