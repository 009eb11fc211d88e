package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.client.Responder;

import java.util.List;
import java.util.Map;

/**
 * Forwards call responses to a client stream.
 */
class ResultCallbacks extends Responder {

    final ClientStream clientStream;

    public ResultCallbacks(final ClientStream clientStream) {
        super();
        this.clientStream = clientStream;
    }

    @Override
    public void onError( final String reason, final Exception exception) {
        this.clientStream.handleError(reason, exception);
    }

    /**
     * Status events are ignored and never reach the client stream.
     */
    @Override
    public void onStatus(String eventType) {}

    @Override
    public void onMetaData(final Map reason) {
        // Single-map results go to handleResult; list results go to handleResultList.
        this.clientStream.handleResult(reason);
    }

    @Override
    public void onPlaylist( final List result ) {
        this.clientStream.handleResultList( result);
    }

}
