package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

/**
 * <p>
 * {@link FrameHandler} that passes frames on to the session.
 * </p>
 */
final class EnabledFrameHandler extends NoOpFrameHandler {

    /**
     * Session whose active flag decides whether frames are passed on.
     */
    final ClientSession session;

    public EnabledFrameHandler(final ClientSession session) {
        this.session = session;
    }

    /**
     * <p>
     * Passes the frame to the session while the session is active. Otherwise
     * it does nothing.
     * </p>
     * 
     * @param frame
     *            the frame.
     */
    @Override
    public void handleFrame(final MediaData frame) {
        // Frames arriving while the session is inactive are dropped, not queued for later.
        if (!session.active) {
            return;
        }
        session.dispatchFrame(frame);
    }

}
