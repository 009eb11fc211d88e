package com.quanoria.protocol.rtmp.packet;

/**
 * The bit fields of the first byte of an FLV video tag body (RTMP message type 9).
 */
public final class VideoHeader {

    /** 1 key frame, 2 inter frame, 3 disposable inter frame, 4 generated key frame, 5 video info/command frame. */
    public static int frameType(final int format) {
        return (format >> 4) & 0x0F;
    }

    /** 2 Sorenson H.263, 3 screen video, 4 VP6, 5 VP6 with alpha, 6 screen video 2, 7 AVC. */
    public static int codecId(final int format) {
        return format & 0x0F;
    }

    private VideoHeader() {
    }
}
