/*
 * Ignores all relayed UDP data; ReflectiveRunner passes it to its PacketAnalyzer through
 * setHandlers, paired with a ProtocolHandler that reports opened and failed sources.
 */
package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.protocol.model.RelayDataListener;
import com.quanoria.net.packet.UdpHeader;

final class EmptyDataHandlerForReflective implements RelayDataListener
{
    final ReflectiveRunner runner;

    public EmptyDataHandlerForReflective(ReflectiveRunner runner)
    {
        this.runner = runner;
    }

    public void onData(final UdpHeader header, final byte[] data, final int index, final int length)
    {
    }
}
