/*
 * Creates a tracker sink for each relay session, learns when a pair opens with its sink, and
 * receives errors.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;

public interface RelayHandler {

    PacketSink newTracker();

    void onOpened(final RelayPair pair, final PacketSink tracker);

    void onError(final RelayPair pair, final String message, final Throwable error);
}
