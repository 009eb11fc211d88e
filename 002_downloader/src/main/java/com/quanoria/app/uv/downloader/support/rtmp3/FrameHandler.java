package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

/**
 * An interface for handling frames.
 */
public interface FrameHandler {

    /**
     * <p>
     * Handles received frames.
     * </p>
     * 
     * @param frame
     *            the frame.
     */
    void handleFrame(final MediaData frame);

}
