/*
 * Observes a FrameSource on behalf of a ListenerSupport and hands each frame to every FrameHandler
 * registered there.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.media.FrameObserverBase;
import com.quanoria.app.uv.downloader.support.media.FrameObserver;

import java.util.Iterator;

/**
 * Bridges a chunk source to the registered listeners.
 */
final class ListenerBridge extends FrameObserverBase implements FrameObserver {

    final ListenerSupport support;

    public ListenerBridge(final ListenerSupport support) {
        this.support = support;
    }

    @Override
    public void onStreamFrame(final long timestamp, final MediaData chunk) {
        // The timestamp is not passed on; each handler gets only the chunk. The copy-on-write
        // set's iterator works on a snapshot, so handlers added or removed mid-loop do not affect
        // this pass. A handler that throws stops delivery to the rest.
        for (final Iterator it = this.support.listeners.iterator(); it.hasNext();) {
            final FrameHandler listener = (FrameHandler)it.next();
            listener.handleFrame(chunk);
        }
    }
}
