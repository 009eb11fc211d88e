/*
 * Routes parsed capture packets: TCP segments go to the reader's FlowTable for reassembly, and UDP
 * datagrams go directly to the reader's data listener with no ordering or tracking.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.net.packet.PacketParser;
import com.quanoria.net.packet.TcpHeader;
import com.quanoria.net.packet.UdpHeader;

final class PcapObserver extends PacketParser
{
    final PcapFileReader reader;

    public PcapObserver(final PcapFileReader reader)
    {
        super();

        this.reader = reader;
    }

    @Override
    protected void onTcp(final TcpHeader header, final byte[] data, final int offset, final int length)
    {
        reader.reader.onPacket(header, data, offset, length);
    }

    @Override
    protected void onUdp(final UdpHeader header, final byte[] data, final int offset, final int length)
    {
        reader.listener.onData(header, data, offset, length);
    }
}
