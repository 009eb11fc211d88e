/*
 * Passes the replies to a call on to a ClientStream. Errors go to fireError, map results to
 * fireStatus and list results to fireData. Plain status strings are dropped.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.client.NoOpResponder;

import java.util.List;
import java.util.Map;

/**
 * Forwards call responses to a client stream.
 */
class ResultCallbacks extends NoOpResponder {

    final ClientStream clientStream;

    public ResultCallbacks(final ClientStream clientStream) {
        super();
        this.clientStream = clientStream;
    }

    @Override
    public void onError( final String reason, final Exception exception) {
        this.clientStream.fireError(reason, exception);
    }

    /**
     * Status strings are discarded, so the ClientStream never receives them from this responder.
     */
    @Override
    public void onStatus(String eventType) {}

    @Override
    public void onMetaData(final Map reason) {
        // Single-map results go to fireStatus; list results go to fireData.
        this.clientStream.fireStatus(reason);
    }

    @Override
    public void onPlaylist( final List result ) {
        this.clientStream.fireData( result);
    }

}
