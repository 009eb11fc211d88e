package com.quanoria.b.a.b.handshake;

import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Routines of the digest handshake and its RTMPE key exchange: packets, version and scheme,
 * HMAC-SHA256 digests with the public handshake keys, Diffie-Hellman keys and the RC4 key setup.
 * Offsets are relative to the packet start given as off (1 past the version byte).
 */
public final class HandshakeSupport {

    private HandshakeSupport() {
        // may not be instantiated
    }

    /** Key text of the initiating side's digest. */
    public static final byte[] CLIENT_DIGEST_KEY = "Genuine Adobe Flash Player 001".getBytes(StandardCharsets.US_ASCII);

    /** Key text of the responding side's digest. */
    public static final byte[] SERVER_DIGEST_KEY = "Genuine Adobe Flash Media Server 001".getBytes(StandardCharsets.US_ASCII);

    /** The 32 bytes that follow a key text in the full key. */
    private static final byte[] KEY_TAIL = {
        (byte) 0xF0, (byte) 0xEE, (byte) 0xC2, (byte) 0x4A, (byte) 0x80, (byte) 0x68, (byte) 0xBE, (byte) 0xE8,
        (byte) 0x2E, (byte) 0x00, (byte) 0xD0, (byte) 0xD1, (byte) 0x02, (byte) 0x9E, (byte) 0x7E, (byte) 0x57,
        (byte) 0x6E, (byte) 0xEC, (byte) 0x5D, (byte) 0x2D, (byte) 0x29, (byte) 0x80, (byte) 0x6F, (byte) 0xAB,
        (byte) 0x93, (byte) 0xB8, (byte) 0xE6, (byte) 0x36, (byte) 0xCF, (byte) 0xEB, (byte) 0x31, (byte) 0xAE };

    /** The 1024-bit MODP group of RFC 2409 (group 2) with generator 2. */
    private static final BigInteger DH_PRIME = new BigInteger(
        "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
        + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
        + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger DH_GENERATOR = BigInteger.valueOf(2);

    private static final int PACKET_SIZE = 1536;
    private static final int DIGEST_SIZE = 32;
    private static final int KEY_SIZE = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] expandKey(final byte[] key) {
        final byte[] result = new byte[key.length + KEY_TAIL.length];
        System.arraycopy(key, 0, result, 0, key.length);
        System.arraycopy(KEY_TAIL, 0, result, key.length, KEY_TAIL.length);
        return result;
    }

    /**
     * The four version numbers of the "flashVer" entry (e.g. "WIN 10,1,53,64"), or dflt when
     * there is none.
     */
    public static int[] clientVersion(final Map<String, Object> metaData, final int[] dflt) {
        final Object flashVer = (metaData == null) ? null : metaData.get("flashVer");
        if (!(flashVer instanceof String)) {
            return dflt;
        }
        final String[] parts = ((String) flashVer).replaceAll("^\\D+", "").split(",");
        if (parts.length != 4) {
            return dflt;
        }
        try {
            final int[] version = new int[4];
            for (int i = 0; i < 4; i++) {
                version[i] = Integer.parseInt(parts[i].trim()) & 0xff;
            }
            return version;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public static int schemeForVersion(final int[] version) {
        return schemeOf(version[0], version[1], version[2], version[3]);
    }

    /**
     * Scheme 2 (digest in the second half) from major version 10 on, scheme 1 before.
     */
    public static int schemeOf(final int b5, final int b6, final int b7, final int b8) {
        return (b5 >= 10) ? 2 : 1;
    }

    /** A packet of random bytes. */
    public static byte[] createPacket(final int size) {
        final byte[] packet = new byte[size];
        RANDOM.nextBytes(packet);
        return packet;
    }

    public static byte[] filledPacket(final int size, final int fill) {
        final byte[] packet = new byte[size];
        Arrays.fill(packet, (byte) fill);
        return packet;
    }

    /** Writes the version at bytes 4 to 7 of the packet. */
    public static void writeVersion(final byte[] packet, final int off, final int[] version) {
        for (int i = 0; i < 4; i++) {
            packet[off + 4 + i] = (byte) version[i];
        }
    }

    /**
     * Flushes out, then reads size bytes from in, waiting at most timeout.
     */
    public static byte[] readPacket(final InputStream in, final OutputStream out, final int size, final int timeout) throws IOException {
        out.flush();
        return AmfPrimitives.readFully(in, size, timeout);
    }

    public static KeyPair generateKeyPair() {
        try {
            final KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            generator.initialize(new DHParameterSpec(DH_PRIME, DH_GENERATOR));
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int publicKeyOffset(final byte[] packet, final int off, final int scheme) {
        return (scheme == 2)
            ? sum(packet, off + 768) % 632 + 8
            : sum(packet, off + 1532) % 632 + 772;
    }

    /** Writes the 128-byte public key at keyOffset and returns it. */
    public static byte[] writePublicKey(final KeyPair keyPair, final byte[] packet, final int off, final int keyOffset) {
        final byte[] key = toBytes(((DHPublicKey) keyPair.getPublic()).getY());
        System.arraycopy(key, 0, packet, off + keyOffset, KEY_SIZE);
        return key;
    }

    public static byte[] readPublicKey(final byte[] packet, final int off, final int keyOffset) {
        final byte[] key = new byte[KEY_SIZE];
        System.arraycopy(packet, off + keyOffset, key, 0, KEY_SIZE);
        return key;
    }

    public static byte[] sharedSecret(final KeyPair keyPair, final byte[] remoteKey) {
        try {
            final KeyAgreement agreement = KeyAgreement.getInstance("DH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(KeyFactory.getInstance("DH").generatePublic(
                new DHPublicKeySpec(new BigInteger(1, remoteKey), DH_PRIME, DH_GENERATOR)), true);
            return toBytes(new BigInteger(1, agreement.generateSecret()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the RC4 states of both directions: output keyed by the first 16 bytes of
     * HMAC(secret, remoteKey), input by HMAC(secret, ownKey); both are advanced past the 1536
     * handshake bytes. writer decrypts the input, reader encrypts the output.
     */
    public static void setKeys(final MediaPacket h, final byte[] secret, final byte[] remoteKey, final byte[] ownKey) {
        h.reader = rc4(hmac(secret, remoteKey, 0, remoteKey.length));
        h.writer = rc4(hmac(secret, ownKey, 0, ownKey.length));
    }

    public static int digestOffset(final byte[] packet, final int off, final int scheme) {
        return (scheme == 2)
            ? sum(packet, off + 772) % 728 + 776
            : sum(packet, off + 8) % 728 + 12;
    }

    public static void writeDigest(final byte[] key, final byte[] packet, final int off, final int digestOffset) {
        System.arraycopy(computeDigest(key, packet, off, digestOffset), 0, packet, off + digestOffset, DIGEST_SIZE);
    }

    /** HMAC over the 1536-byte packet without the 32 bytes at digestOffset. */
    public static byte[] computeDigest(final byte[] key, final byte[] packet, final int off, final int digestOffset) {
        final byte[] data = new byte[PACKET_SIZE - DIGEST_SIZE];
        System.arraycopy(packet, off, data, 0, digestOffset);
        System.arraycopy(packet, off + digestOffset + DIGEST_SIZE, data, digestOffset, data.length - digestOffset);
        return hmac(key, data, 0, data.length);
    }

    /** HMAC-SHA256 of len bytes of data. */
    public static byte[] hmac(final byte[] key, final byte[] data, final int off, final int len) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            mac.update(data, off, len);
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The peer's version (bytes 5 to 8 of the reply). */
    public static int[] readServerInfo(final Map<String, Object> metaData, final byte[] reply) {
        return new int[]{ reply[5] & 0xff, reply[6] & 0xff, reply[7] & 0xff, reply[8] & 0xff };
    }

    private static int sum(final byte[] packet, final int pos) {
        return (packet[pos] & 0xff) + (packet[pos + 1] & 0xff) + (packet[pos + 2] & 0xff) + (packet[pos + 3] & 0xff);
    }

    /** The value as exactly 128 unsigned big-endian bytes. */
    private static byte[] toBytes(final BigInteger value) {
        final byte[] raw = value.toByteArray();
        final byte[] key = new byte[KEY_SIZE];
        final int n = Math.min(raw.length, KEY_SIZE);
        System.arraycopy(raw, raw.length - n, key, KEY_SIZE - n, n);
        return key;
    }

    private static Rc4Cipher rc4(final byte[] digest) {
        final byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        final Rc4Cipher cipher = new Rc4Cipher(key);
        cipher.encryptBytes(new byte[PACKET_SIZE], 0, new byte[PACKET_SIZE], 0, PACKET_SIZE);
        return cipher;
    }
}
