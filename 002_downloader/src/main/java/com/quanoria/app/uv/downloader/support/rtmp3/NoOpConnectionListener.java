package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Map;

/**
 * An adapter class for {@link ConnectionListener}. Subclass of this class can
 * override only required methods.
 */
public class NoOpConnectionListener implements ConnectionListener {

    /**
     * Empty defaults, so subclasses override only the connection events they need.
     */
    public void onFailure(final NetConnection connection, final String reason, final Exception error) {
    }

    public void onEvent(final NetConnection connection, final String reason) {
    }

    public void onStatus(final NetConnection connection, final String reason) {
    }

    public void onResult(final NetConnection connection, final Map info) {
    }

}
