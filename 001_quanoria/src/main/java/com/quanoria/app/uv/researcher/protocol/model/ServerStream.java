/*
 * Receives server bytes in sequence order from OrderedStream and writes them to the flow's sink as
 * its second stream; write failures go to the listener instead of propagating to the caller.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import java.io.IOException;

final class ServerStream extends OrderedStream
{
    final ConnectionFlow owner;

    public ServerStream(final ConnectionFlow owner, final int startingOffset)
    {
        super(owner, startingOffset);

        this.owner = owner;
    }

    @Override
    protected void deliver(final byte[] buff, final int offset, final int length)
    {
        try
        {
            owner.sink.writeSecond(buff, offset, length);
        }
        catch (final IOException ioe)
        {
            owner.owner.listener.onError(null, "Exception in IProtocolIOResearcher#processServerBytes()", ioe);
        }
    }
}
