package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

/**
 * An adapter class for {@link FrameHandler}. Subclass of this class can
 * override only required methods.
 */
public class NoOpFrameHandler implements FrameHandler {

    /**
     * <p>
     * Handles received frames. Default implementation does nothing.
     * </p>
     * 
     * @param frame
     *            the frame.
     */
    public void handleFrame(final MediaData frame) {
    }

}
