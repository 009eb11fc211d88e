/*
 * Keeps a set of FrameHandler listeners and one ListenerBridge, which it attaches to at most one
 * FrameSource at a time. Frames from that source reach every listener through the bridge.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.media.FrameSource;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Implementation of common listener support.
 */
public final class ListenerSupport {

    private FrameSource      source   = null;
    private ListenerBridge      bridge   = new ListenerBridge(this);

    /**
     * A copy-on-write set, so adding the same listener twice keeps one entry, and listeners can
     * change while the bridge iterates.
     */
    Collection        listeners = new CopyOnWriteArraySet();

    /** Constructs a listener container. */
    public ListenerSupport() { }

    public ListenerSupport(final FrameSource source) {
        this.setSource(source);
    }

    /** Sets the chunk source. */
    public void setSource(final FrameSource source) {
        // The bridge leaves the old source before joining the new one, so it never observes both.
        // Passing null only detaches.
        if (this.source != null) {
            this.source.removeObserver(this.bridge);
        }
        this.source = source;
        if (this.source != null) {
            this.source.addObserver(this.bridge);
        }
    }

    /**
     * Attaches a chunk listener.
     */
    public void addListener(final FrameHandler listener) {
        this.listeners.add(listener);
    }

    /**
     * Detaches a chunk listener.
     */
    public void removeListener(final FrameHandler listener) {
        this.listeners.remove(listener);
    }
}
