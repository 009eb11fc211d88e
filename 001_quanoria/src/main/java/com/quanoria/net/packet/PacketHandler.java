/*
 * Callback for one captured packet, given as datalink type, timestamp and byte range.
 */
package com.quanoria.net.packet;

public interface PacketHandler {

    void handle(int datalink, long timestamp, final byte[] packet,
            int offset, int length);

}
