/*
 * Holds an out-of-order TCP segment queued by OrderedStream until the stream reaches its sequence
 * number; data is the caller's array, kept by reference, with offset and length marking the
 * payload.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.net.packet.TcpHeader;

final class PendingSegment {

    public final TcpHeader source;
    public final byte[]    data;
    public final int       offset;
    public final int       length;

    final ConnectionFlow owner;

    public PendingSegment(final ConnectionFlow owner, final TcpHeader source, final byte[] data, final int offset, final int length) {
        this.owner  = owner;
        this.source = source;
        this.data   = data;
        this.offset = offset;
        this.length = length;
    }
}
