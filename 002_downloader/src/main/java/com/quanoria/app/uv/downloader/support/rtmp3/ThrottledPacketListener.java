package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

/**
 * A chunk listener forwarding chunks to the session, throttled by an interval.
 */
final class ThrottledPacketListener extends EmptyStatsListener {

    private final int         interval;
    private long              lastTime     = 0L;

    final ClientSession          session;


    /**
     * Creates new chunk listener.
     */
    public ThrottledPacketListener(final ClientSession session, final int interval) {
        super();
        this.session = session;
        this.interval = interval;
    }

    @Override
    public void onFrame(final MediaData chunk) {
        // Frames arriving while the session is inactive are dropped, not queued.
        if (!this.session.active) {
            return;
        } // Discard packets if inactive.

        if (this.interval > 0) {
            final long now = System.currentTimeMillis();
            // lastTime starts at 0, so the first large chunk always passes. With interval 500,
            // after a write at t=1000 the next is only at t>1500.
            if ((now - this.lastTime) > this.interval) {
                // Chunks of 1024 bytes or less are dropped whenever interval is positive, and they
                // do not reset the timer.
                if (chunk.size() > 1024) { // Only packets larger than 1KB, at most one per interval.
                    this.lastTime = now;
                    this.session.write(chunk);
                }
            }
        } else {
            // With an interval of 0 or less, every chunk is written.
            this.session.write(chunk);
        }
    }
}
