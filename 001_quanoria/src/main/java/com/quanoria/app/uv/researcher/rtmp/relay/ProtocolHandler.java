/*
 * Adapts relay callbacks to a SourceListener: each relay gets a BufferedSink as its tracker, and
 * its opening or failure is forwarded to the listener.
 */
package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.protocol.model.PacketSink;
import com.quanoria.app.uv.researcher.protocol.model.RelayHandler;
import com.quanoria.app.uv.researcher.protocol.model.support.BufferedSink;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.core.SourceListener;

public final class ProtocolHandler implements RelayHandler
{
    private final SourceListener context;

    /**
     * Creates a new instance.
     * 
     * @param context
     *            the source listener.
     */
    public ProtocolHandler(final SourceListener context)
    {
        this.context = context;
    }

    public PacketSink newTracker()
    {
        return new BufferedSink();
    }

    public void onOpened(final RelayPair relay, final PacketSink tracker)
    {
        // The cast needs the tracker to be one made by newTracker; any other PacketSink type
        // throws ClassCastException.
        this.context.onSourceOpened(relay, ((BufferedSink) tracker).buffer);
    }

    public void onError(final RelayPair relay, final String msg, final Throwable exception)
    {
        // Wraps the message and cause in a new Exception.
        this.context.onSourceFailed(relay, new Exception(msg, exception));
    }
}
