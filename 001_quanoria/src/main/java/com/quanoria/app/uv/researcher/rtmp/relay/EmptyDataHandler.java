/*
 * Discards all relayed UDP data; ModelRunner hands it to its PcapFileReader as the data listener,
 * next to a ProtocolHandler.
 */
package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.protocol.model.RelayDataListener;
import com.quanoria.net.packet.UdpHeader;

final class EmptyDataHandler implements RelayDataListener
{
    final ModelRunner runner;

    public EmptyDataHandler(ModelRunner runner)
    {
        this.runner = runner;
    }

    public void onData(final UdpHeader header, final byte[] data, final int index, final int length)
    {
    }
}
