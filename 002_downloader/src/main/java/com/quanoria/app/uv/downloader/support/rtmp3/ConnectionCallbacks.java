/*
 * Receives the responses to a connect call and hands them to the owning RtmpConnection. Errors and
 * status strings pass straight through. A result map is checked for success before it is
 * forwarded.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.client.NoOpResponder;
import com.quanoria.app.uv.downloader.support.d.ConnectionCode;
import com.quanoria.app.uv.downloader.support.d.ResponseKey;

import java.util.Map;

/**
 * Forwards connect responses to the connection.
 */
class ConnectionCallbacks extends NoOpResponder {

    final RtmpConnection  connection;

    public ConnectionCallbacks(final RtmpConnection connection) {
        super();
        this.connection = connection;
    }

    @Override
    public void onError(final String reason, final Exception exc) {
        this.connection.notifyError(reason, exc);
    }

    @Override
    public void onStatus(final String reason) {
        this.connection.notifyStatus(reason);
    }

    /**
     * Disconnects unless the connect succeeded, then forwards the result.
     * 
     * @param result  response of the server
     */
    @Override
    public void onMetaData(final Map result) {

        final Object obj = result.get(ResponseKey.CODE);
        // A missing code entry gives null, which never equals the success code, so any result
        // without CONNECT_SUCCESS disconnects first. notifyMetaData still runs afterwards. A null
        // result map, or a code that is not a String, throws here.
        if (!ConnectionCode.CONNECT_SUCCESS.equals((String)obj)) {
            this.connection.disconnect();
        }

        this.connection.notifyMetaData(result);
    }
}
