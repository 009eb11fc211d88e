/*
 * Carries the state of an RTMP handshake: a timestamp and payload for each of up to three
 * handshake messages, plus two Rc4Cipher slots for the writing and reading directions. The
 * six-argument constructor fills all three message slots. The two-argument one fills only the
 * first and leaves the rest null or zero.
 */
package com.quanoria.app.uv.downloader.support.d;

import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.Serializable;

/**
 * Packet.
 */
public final class MediaPacket implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final byte  RTMP_VERSION   = 0x03;
    public static final byte  HANDSHAKE_TYPE = 0x06;

    /**
     * The fixed byte length of a handshake payload, excluding the leading version byte.
     */
    public static final int   HANDSHAKE_SIZE = 1536;

    public long   timestamp;

    public byte[] payload;

    public long   secondTimestamp;

    public byte[] secondPayload;

    public long   thirdTimestamp;

    public byte[] thirdPayload;

    /**
     * Both ciphers start null and no constructor sets them, so code that encrypts must assign them
     * before use.
     */
    public Rc4Cipher writer = null;
    public Rc4Cipher reader = null;

    /**
     * The peer's version bytes of the second payload, as read by the initiating side.
     */
    public int[] serverInfo = null;

    public MediaPacket(final long timestamp, final byte[] payload) {
        this.timestamp = timestamp;
        this.payload   = payload;
    }

    public MediaPacket(final long timestamp,        final byte[] payload,
                       final long secondTimestamp,  final byte[] secondPayload,
                       final long thirdTimestamp,   final byte[] thirdPayload) {

        this.timestamp       = timestamp;
        this.payload         = payload;
        this.secondTimestamp = secondTimestamp;
        this.secondPayload   = secondPayload;
        this.thirdTimestamp  = thirdTimestamp;
        this.thirdPayload    = thirdPayload;
    }

    public MediaPacket() {
    }
}
