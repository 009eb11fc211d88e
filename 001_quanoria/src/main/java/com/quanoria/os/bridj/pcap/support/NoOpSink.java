/*
 * Packet handler that discards every packet it receives, without reading the buffer.
 */
package com.quanoria.os.bridj.pcap.support;

import com.quanoria.net.packet.PacketHandler;

final class NoOpSink implements PacketHandler
{
    public NoOpSink()
    {
    }

    @Override
    public void handle(final int type, final long timestamp, final byte[] data, final int offset, final int length)
    {
        // noop
    }
}
