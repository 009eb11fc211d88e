/*
 * Forwards frames from at most one source at a time to a set of listeners. It does this through a
 * single broadcaster, which it moves when the source changes.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

import com.quanoria.app.uv.downloader.support.media.FrameSource;

/**
 * <p>
 * Forwards the frames of a {@link FrameSource} to the registered
 * {@link FrameListener}s.
 * </p>
 */
public final class FrameDispatcher {

    private FrameSource connection = null;
    private FrameBroadcaster broadcaster = new FrameBroadcaster(this);
    /**
     * Copy-on-write set: duplicate listeners are ignored, and the broadcaster iterates over a
     * snapshot.
     */
    Collection listeners = new CopyOnWriteArraySet();

    public FrameDispatcher() {
    }

    public FrameDispatcher(final FrameSource connection) {
        setConnection(connection);
    }

    public void setConnection(final FrameSource connection) {
        // Detaching from the old source first keeps the broadcaster registered on only one source;
        // null simply detaches it.
        if (this.connection != null) {
            this.connection.removeObserver(broadcaster);
        }

        this.connection = connection;
        if (this.connection != null) {
            this.connection.addObserver(broadcaster);
        }
    }

    public void addListener(final FrameListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final FrameListener listener) {
        listeners.remove(listener);
    }

}
