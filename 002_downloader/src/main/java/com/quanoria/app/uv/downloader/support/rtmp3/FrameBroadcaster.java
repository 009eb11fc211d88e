/*
 * Observer that fans each stream frame out to every listener registered on its dispatcher,
 * whatever the stream id.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Collection;

import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.media.FrameObserver;
import com.quanoria.app.uv.downloader.support.media.FrameObserverBase;

final class FrameBroadcaster extends FrameObserverBase implements FrameObserver {

    final FrameDispatcher dispatcher;

    public FrameBroadcaster(final FrameDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onStreamFrame(final long streamId, final MediaData frame) {
        // Iterates the dispatcher's copy-on-write set directly, so listeners added or removed
        // during this loop do not change this pass.
        for (final FrameListener listener : (Collection<FrameListener>) dispatcher.listeners) {
            listener.onFrame(frame);
        }
    }

}
