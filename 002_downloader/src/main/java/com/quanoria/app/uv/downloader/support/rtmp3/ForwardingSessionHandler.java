/*
 * Adapts responder callbacks to a client session. Each of its six overridden callbacks passes its
 * arguments unchanged to the matching handle method of the session given at construction. That
 * method's name is the callback's name with "on" replaced by "handle".
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Map;

import com.quanoria.app.uv.downloader.support.client.NoOpResponder;

class ForwardingSessionHandler extends NoOpResponder {

    /**
     * Final and stored as given, so every callback reaches the same session for the life of this
     * handler.
     */
    final ClientSession session;

    public ForwardingSessionHandler(final ClientSession session) {
        this.session = session;
    }

    @Override
    public void onError(final String methodName, final Exception error) {
        session.handleError(methodName, error);
    }

    @Override
    public void onStatus(final String reason) {
        session.handleStatus(reason);
    }

    @Override
    public void onMetaData(final Map metaData) {
        session.handleMetaData(metaData);
    }

    @Override
    public void onSharedObject(final Map so) {
        session.handleSharedObject(so);
    }

    @Override
    public void onProperties(final Map properties) {
        session.handleProperties(properties);
    }

    @Override
    public void onResult(final Map parameters) {
        session.handleResult(parameters);
    }

}
