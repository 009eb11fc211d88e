/*
 * Runs the answering side of the handshake. It reads the peer's 1537-byte packet, sends a
 * 3073-byte reply made of a version byte and two 1536-byte blocks, then reads the peer's final
 * 1536 bytes. buildResponse fills the reply's first block through verifyResponse and its second
 * block through fillResponse. The reply's own version comes from metaData under SERVER_VERSION_KEY
 * when that entry holds an int[], and from a fixed default otherwise.
 */
package com.quanoria.b.a.b.handshake;

import com.quanoria.app.uv.downloader.support.d.MediaPacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Map;

public final class SimpleHandshake {

    private SimpleHandshake() {
        // may not be instantiated
    }

    /**
     * The expanded server digest key is the first hmac key in the complex branch of fillResponse.
     */
    public static final byte[] SERVER_KEY = HandshakeSupport.expandKey(HandshakeSupport.SERVER_DIGEST_KEY);

    private static final int[] DEFAULT_VERSION = new int[]{ 3, 0, 1, 1 };

    public static MediaPacket handshake(InputStream in,
                                  OutputStream out,
                                  int handshakeTimeout,
                                  Map<String, Object> metaData) throws IOException {
        final byte[] cx = HandshakeSupport.readPacket(in, out,
                                 1537,
                                 handshakeTimeout);
        final MediaPacket h = new MediaPacket(System.currentTimeMillis(), cx);

        final int[] version = selectVersion(metaData, DEFAULT_VERSION);

        h.secondPayload = buildResponse(h, cx, version);
        h.secondTimestamp = System.currentTimeMillis();

        // send the response
        out.write(h.secondPayload);
        out.flush();

        // read the peer's reply
        h.thirdPayload = HandshakeSupport.readPacket(in, out,
                           1536,
                           handshakeTimeout);
        h.thirdTimestamp = System.currentTimeMillis();

        return h;
    }

    public static final byte[] buildResponse(MediaPacket h, byte[] cx, int[] version) {
        final byte[] sx = HandshakeSupport.createPacket(3073);
        // The reply repeats the peer's version byte. verifyResponse then compares it with 0x06 to
        // decide whether to add a public key.
        sx[0x00] = cx[0x00];

        verifyResponse(h, cx, sx, version);
        fillResponse(h, cx, sx);
        return sx;
    }

    public static void verifyResponse(MediaPacket h, byte[] cx, byte[] sx, int[] version) {
        // Bytes 5 to 8 of the peer's packet, read unsigned, give the scheme that places our key
        // and digest inside our first block.
        final int clientVersion = HandshakeSupport.schemeOf(
            cx[5] & 0xff,
            cx[6] & 0xff,
            cx[7] & 0xff,
            cx[8] & 0xff );

        HandshakeSupport.writeVersion(sx, 1, version);

        if (cx[5] != 0x00) {
            // Keys are exchanged only when the repeated version byte is 0x06. An exception during
            // key work is caught, and the digest below is still written.
            if (sx[0] == 0x06) {
                try {
                    KeyPair peerKeyPair = HandshakeSupport.generateKeyPair();
                    byte[] peerKey1 = HandshakeSupport.readPublicKey(
                        cx, 1, HandshakeSupport.publicKeyOffset(cx, 1, clientVersion) );
                    byte[] peerKey2 = HandshakeSupport.writePublicKey(
                        peerKeyPair, sx, 1, HandshakeSupport.publicKeyOffset(sx, 1, clientVersion) );
                    HandshakeSupport.setKeys(h,
                        HandshakeSupport.sharedSecret(peerKeyPair, peerKey1),
                        peerKey1, peerKey2);
                } catch (Exception ignore) {
                }
            }

            HandshakeSupport.writeDigest(
                HandshakeSupport.SERVER_DIGEST_KEY,
                sx, 1, HandshakeSupport.digestOffset(sx, 1, clientVersion) );
        }
    }

    public static void fillResponse(MediaPacket h, byte[] cx, byte[] sx) {
        final int clientVersion = HandshakeSupport.schemeOf(
            cx[5] & 0xff,
            cx[6] & 0xff,
            cx[7] & 0xff,
            cx[8] & 0xff );

        // When byte 5 is zero, the reply echoes: the peer's block at cx[1..1536] is copied to
        // sx[1537..3072].
        if (cx[5] == 0x00) {
            // simple response
            System.arraycopy(
                cx, 1,
                sx, 1537, 1536 );
        } else {
            // complex response
            final int digestOffset = 1 + HandshakeSupport.digestOffset(cx, 1, clientVersion);
            // digestOffset already includes the 1 for the leading version byte. The hmac of the
            // peer's 32 digest bytes then keys an hmac over the first 1504 bytes of a fresh
            // 1536-byte block, and that result fills the block's last 32 bytes.
            final byte[] digest = HandshakeSupport.hmac(SERVER_KEY, cx, digestOffset, 32);
            final byte[] response = HandshakeSupport.createPacket(1536);
            System.arraycopy(
                HandshakeSupport.hmac(digest, response, 0, response.length - 32), 0,
                response, response.length - 32, 32);
            System.arraycopy(
                response, 0,
                sx, 1537, response.length );
        }
    }

    /**
     * Falls back to the given default when metaData is null, lacks the key, or holds something
     * other than an int[].
     */
    private static int[] selectVersion(Map<String, Object> metaData, int[] version) {
        if (metaData == null) {
            return version;
        } else {
            final Object versionMetaData = metaData.get(HandshakeKeys.SERVER_VERSION_KEY);

            if (versionMetaData == null) {
                return version;
            } else if (versionMetaData instanceof int[]) {
                return (int[])versionMetaData;
            } else {
                return version;
            }
        }
    }
}
