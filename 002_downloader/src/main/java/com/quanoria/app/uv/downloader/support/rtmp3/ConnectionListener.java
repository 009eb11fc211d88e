package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Map;

/**
 * <p>
 * Receives events of a {@link NetConnection}.
 * </p>
 */
public interface ConnectionListener {

    /**
     * Error events carry the exception as well as the reason text.
     */
    void onConnectionError(final NetConnection connection, final String reason, final Exception error);

    void onConnectionClosed(final NetConnection connection, final String reason);

    void onConnectionEstablished(final NetConnection connection, final String reason);

    /**
     * The info map is passed through; this interface fixes no keys.
     */
    void onConnectionStatus(final NetConnection connection, final Map info);

}
