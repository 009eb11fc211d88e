/*
 * Counts packets and bytes for one direction of a ClientSession, as DelegatingStream uses it. It
 * also sums sequence numbers after the first packet.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.stream.MediaData;

final class PacketCounter {

    public int totalDelta;
    public int packetCount;
    public int byteCount;

    final ClientSession  session;


    public PacketCounter(final ClientSession session) {
        this.session = session;
        this.totalDelta = 0;
        this.packetCount = 0;
        this.byteCount = 0;
    }

    public MediaData record(final MediaData chunk) {
        // The first packet resets totalDelta to 0 without adding its own number. Sequence numbers
        // 5, 6, 7 give 0, 6, 13.
        this.totalDelta = (this.packetCount == 0) ?  0 : this.totalDelta + chunk.sequenceNumber;
        this.packetCount++;
        this.byteCount += chunk.size();
        return chunk;
    }
}
