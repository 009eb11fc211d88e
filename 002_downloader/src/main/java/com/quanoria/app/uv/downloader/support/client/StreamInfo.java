/*
 * Ties a stream's channel and stream ids to its NetStream, callback and statistics handler. closed
 * and handler stay mutable, so the entry can be marked or given a handler after it is built.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionStatistics;
import com.quanoria.app.uv.downloader.support.rtmp3.NetStream;

public final class StreamInfo {

    public final int channelId;
    public final int streamId;
    public final NetStream stream;
    public final ConnectionCallback listener;
    public boolean closed = false;
    public ConnectionStatistics handler = null;

    public StreamInfo(final int chId, final int streamId, final NetStream stream, final ConnectionCallback callback) {
        // Leaves handler null, so one must be assigned before media or status events reach the
        // stream.
        this(chId, streamId, stream, callback, null);
    }

    public StreamInfo(final int chId, final int streamId, final NetStream stream, final ConnectionCallback callback, final ConnectionStatistics handler) {
        this.channelId = chId;
        this.streamId = streamId;
        this.stream = stream;
        this.listener = callback;
        this.handler = handler;
    }

    @Override
    public boolean equals(final Object o) {
        // Identity equality: two entries with the same ids are still distinct in a set or map.
        return this == o;
    }

    @Override
    public int hashCode() {
        // Consistent with identity equality, since equal entries share one stream; a null stream
        // makes this throw.
        return stream.hashCode();
    }

    @Override
    public String toString() {
        return "NetStreamInfo [" + channelId + "," + streamId + "," + closed + "]";
    }
}
