package com.quanoria.protocol.rtmp.packet;

/**
 * The bit fields of the first byte of an FLV audio tag body (RTMP message type 8).
 */
public final class AudioHeader {

    /** Sound format: 2 MP3, 10 AAC, 11 Speex ... */
    public static int codecId(final int format) {
        return (format >> 4) & 0x0F;
    }

    /** 0 = 5.5 kHz, 1 = 11 kHz, 2 = 22 kHz, 3 = 44 kHz. */
    public static int sampleRate(final int format) {
        return (format >> 2) & 0x03;
    }

    /** 0 = 8 bit, 1 = 16 bit. */
    public static int sampleSize(final int format) {
        return (format >> 1) & 0x01;
    }

    /** 0 = mono, 1 = stereo. */
    public static int channels(final int format) {
        return format & 0x01;
    }

    private AudioHeader() {
    }
}
