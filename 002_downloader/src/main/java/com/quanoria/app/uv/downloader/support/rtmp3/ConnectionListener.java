/*
 * Callbacks for the events of a connection. Each one receives the connection, plus either a
 * failure reason with its exception, an event or status text, or a result map.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Map;

/**
 * <p>
 * Receives events of a {@link NetConnection}.
 * </p>
 */
public interface ConnectionListener {

    void onFailure(final NetConnection connection, final String reason, final Exception error);

    void onEvent(final NetConnection connection, final String reason);

    void onStatus(final NetConnection connection, final String reason);

    void onResult(final NetConnection connection, final Map info);

}
