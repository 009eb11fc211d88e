package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.MediaPacket;

import java.util.Arrays;

/**
 * Equality of the parts of a session that are saved, used to compare a session with its reloaded
 * copy.
 */
public final class Comparisons {

    /**
     * Compares the header fields a session file keeps; the chunk format and chunk size are not
     * saved, so they take no part.
     */
    public static boolean sameHeader(final ChunkHeader h1, final ChunkHeader h2) {
        if (h1 == null || h2 == null) {
            return h1 == h2;
        }
        return h1.channelId == h2.channelId && h1.timestamp == h2.timestamp && h1.size == h2.size
                && h1.typeId == h2.typeId && h1.streamId == h2.streamId;
    }

    /**
     * Compares the three handshake packets and their times.
     */
    public static boolean sameStreamInfo(final MediaPacket p1, final MediaPacket p2) {
        if (p1 == null || p2 == null) {
            return p1 == p2;
        }
        return p1.timestamp == p2.timestamp && p1.secondTimestamp == p2.secondTimestamp
                && p1.thirdTimestamp == p2.thirdTimestamp && Arrays.equals(p1.payload, p2.payload)
                && Arrays.equals(p1.secondPayload, p2.secondPayload)
                && Arrays.equals(p1.thirdPayload, p2.thirdPayload);
    }

    private Comparisons() {
    }
}
