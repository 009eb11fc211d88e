/*
 * Implements FrameListener with an onFrame that does nothing, for subclasses to override.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

/**
 * An empty listener.
 */
public class EmptyStatsListener implements FrameListener {

    @Override
    public void onFrame( MediaData chunk ) { }
}
