/*
 * Receives each UDP datagram's header and payload range, as PcapObserver passes them.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.net.packet.UdpHeader;

public interface RelayDataListener {

    void onData(final UdpHeader header, final byte[] data, final int offset, final int length);
}
