/*
 * Runs the side of the handshake that writes first. It sends one version byte and a 1536-byte
 * block carrying a version, a keyed digest and, when streamSource is set, a public key. It then
 * reads a 3073-byte reply and finds the digest scheme in it. When streamSource is set it derives
 * keys from the peer's public key. It answers with 1536 bytes that either echo the peer's block or
 * end in an hmac chain. Each exchanged payload and its timestamp are stored on the returned
 * MediaPacket.
 */
package com.quanoria.b.a.b.handshake;

import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.util.Map;

public final class ComplexHandshake {

    private ComplexHandshake() {
        // may not be instantiated
    }

    /**
     * The expanded client digest key is the hmac key for the first step of the complex answer.
     */
    public static final byte[] CLIENT_KEY = HandshakeSupport.expandKey(HandshakeSupport.CLIENT_DIGEST_KEY);

    public static MediaPacket handshake(boolean streamSource, InputStream in, OutputStream out,
                                  int handshakeTimeout, Map<String, Object> metaData) throws IOException {

        final int version[] = HandshakeSupport.clientVersion(metaData,
                                      new int[]{ 10, 1, 53, 64 });
        // This value is passed wherever HandshakeSupport expects a scheme, to place the public key
        // and digest inside the outgoing block.
        final int versionLength = HandshakeSupport.schemeForVersion(version);

        try {
            final KeyPair peerKeyPair = streamSource ? HandshakeSupport.generateKeyPair() : null;

            final MediaPacket h = new MediaPacket(System.currentTimeMillis(),
                                                     HandshakeSupport.createPacket(1537));

            // version byte
            h.payload[0] = streamSource ? (byte)0x06 : (byte)0x03;
            // version bytes
            HandshakeSupport.writeVersion(h.payload, 1, version);

            // put our public key into the packet and keep it
            final byte[] peerKey = streamSource ? HandshakeSupport.writePublicKey(peerKeyPair, h.payload, 1,
                    HandshakeSupport.publicKeyOffset(h.payload, 1, versionLength)) : null;
            // write the client digest
            HandshakeSupport.writeDigest(HandshakeSupport.CLIENT_DIGEST_KEY, h.payload, 1,
                    HandshakeSupport.digestOffset(h.payload, 1, versionLength));

            out.write(h.payload);
            out.flush();

            // Reads the peer's version byte and two 1536-byte blocks within handshakeTimeout. The
            // offset 1 used below is where the first of those blocks starts.
            h.secondPayload = AmfPrimitives.readFully(in, 3073, handshakeTimeout);
            h.secondTimestamp = System.currentTimeMillis();

            int serverVersionOffset = findDigestScheme(h.secondPayload, 1);
            if (serverVersionOffset < 1) {
                // fall back to scheme 1
                serverVersionOffset = 1;
            }

            if (streamSource) {
                final byte[] serverKey = HandshakeSupport.readPublicKey(h.secondPayload, 1,
                        HandshakeSupport.publicKeyOffset(h.secondPayload, 1, serverVersionOffset));
                // The sharedSecret of our key pair and the peer's public key is stored on the
                // packet together with both public keys.
                final byte[] digest = HandshakeSupport.sharedSecret(peerKeyPair, serverKey);
                HandshakeSupport.setKeys(h, digest, serverKey, peerKey);
            }

            h.serverInfo = HandshakeSupport.readServerInfo(metaData, h.secondPayload);
            h.thirdPayload = HandshakeSupport.filledPacket(1536, 0);

            h.thirdTimestamp = System.currentTimeMillis();

            // Byte 5 of the reply picks the answer. A value of 0 or 1 echoes the peer's first
            // 1536-byte block unchanged.
            switch (h.secondPayload[5]) {
            case 0x00:
            case 0x01:
                // simple response
                System.arraycopy(h.secondPayload, 1, h.thirdPayload, 0, h.thirdPayload.length);
                break;

            default:
                // complex response

                final byte[] digest = HandshakeSupport.hmac(CLIENT_KEY,
                                                     h.secondPayload, 1 + HandshakeSupport.digestOffset(h.secondPayload, 1, serverVersionOffset),
                                                     32);
                final byte[] digest2 = HandshakeSupport.hmac(digest,
                                                  h.thirdPayload, 0,
                                                  1504);

                System.arraycopy(digest2, 0, h.thirdPayload, h.thirdPayload.length - 32, 32);
                break;
            }

            out.write(h.thirdPayload, 0, h.thirdPayload.length);
            out.flush();

            return h;
        } catch (Exception e) {
            // Any exception, from the streams or from key work, is rethrown as a new IOException
            // whose message includes the original one.
            throw new IOException("Handshake phase failure (" + e.getMessage() + ")");
        }
    }

    /**
     * Tries schemes 1 and 2 in turn. For each, it recomputes the digest with the server key at
     * that scheme's position and compares it byte by byte with the bytes stored there. It returns
     * the first scheme that matches, for example 2 when only the second position agrees, or -1
     * when neither does.
     */
    public static int findDigestScheme(byte[] buf, int offset) {
        for (int scheme = 1; scheme < 3; ++scheme) {

            final int digestOffset = HandshakeSupport.digestOffset(buf, offset, scheme);

            final byte[] temp = HandshakeSupport.computeDigest(HandshakeSupport.SERVER_DIGEST_KEY, buf, offset, digestOffset);

            boolean matched = true;
            for (int i = 0; i < temp.length; ++i) {
            	matched = (temp[i] == buf[offset + digestOffset + i]);
                if (!matched) break;
            }

            if (matched) return scheme;
        }

        return -1;
    }
}
