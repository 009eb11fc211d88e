/*
 * Wraps a RelayHandler, passing each call through unchanged, and adds every tracker it creates to
 * PcapFileReader.trackers, so each thread's list holds the trackers created on that thread.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;

final class TrackingRelayHandler implements RelayHandler {

    private final RelayHandler delegate;

    final PcapFileReader reader;

    public TrackingRelayHandler(final PcapFileReader reader, final RelayHandler delegate) {
        this.reader   = reader;
        this.delegate = delegate;
    }

    @Override
    public PacketSink newTracker() {
        final PacketSink tracker = delegate.newTracker();

        PcapFileReader.trackers.get().add(tracker);

        return tracker;
    }

    @Override
    public void onOpened(final RelayPair pair, final PacketSink tracker) {
        delegate.onOpened(pair, tracker);
    }

    @Override
    public void onError(final RelayPair pair, final String message, final Throwable error) {
        delegate.onError(pair, message, error);
    }
}
