package com.quanoria.b.a.b.handshake;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quanoria.app.uv.downloader.support.d.MediaPacket;
import com.quanoria.app.uv.downloader.support.io.EncryptedOutputStream;
import com.quanoria.app.uv.downloader.support.io.TransformInputStream;
import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;
import com.quanoria.testsupport.Nginx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class HandshakeTest {

    private static final int TIMEOUT = 30;

    /** Runs the initiating side against the responding side over two pipes. */
    private static MediaPacket[] handshake(final boolean encrypt) throws Exception {
        final PipedInputStream serverIn = new PipedInputStream(8192);
        final PipedOutputStream clientOut = new PipedOutputStream(serverIn);
        final PipedInputStream clientIn = new PipedInputStream(8192);
        final PipedOutputStream serverOut = new PipedOutputStream(clientIn);
        final CompletableFuture<MediaPacket> server = CompletableFuture.supplyAsync(() -> {
            try {
                return HandshakeRunner.perform(false, false, serverIn, serverOut, TIMEOUT, null);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        final MediaPacket client = HandshakeRunner.perform(true, encrypt, clientIn, clientOut, TIMEOUT, null);
        return new MediaPacket[]{ client, server.get() };
    }

    /** True when the 32 bytes at the digest offset of the scheme are the packet's digest under key. */
    private static boolean digestValid(final byte[] key, final byte[] packet, final int scheme) {
        final int offset = HandshakeSupport.digestOffset(packet, 1, scheme);
        return Arrays.equals(HandshakeSupport.computeDigest(key, packet, 1, offset),
            Arrays.copyOfRange(packet, 1 + offset, 1 + offset + 32));
    }

    /** True when the last 32 bytes of the 1536-byte answer sign the rest with a key derived from digest. */
    private static boolean answerValid(final byte[] fullKey, final byte[] digest, final byte[] answer, final int off) {
        final byte[] key = HandshakeSupport.hmac(fullKey, digest, 0, 32);
        return Arrays.equals(HandshakeSupport.hmac(key, answer, off, 1504), Arrays.copyOfRange(answer, off + 1504, off + 1536));
    }

    private static byte[] ownDigest(final byte[] packet, final byte[] key) {
        final int scheme = digestValid(key, packet, 1) ? 1 : 2;
        final int offset = 1 + HandshakeSupport.digestOffset(packet, 1, scheme);
        return Arrays.copyOfRange(packet, offset, offset + 32);
    }

    private static void checkDigests(final MediaPacket client, final MediaPacket server) {
        // both sides saw the same bytes
        assertArrayEquals(client.payload, server.payload);
        assertArrayEquals(client.secondPayload, server.secondPayload);
        assertArrayEquals(client.thirdPayload, server.thirdPayload);
        // C1 carries the client digest under the scheme of its version, S1 the server digest
        final int scheme = HandshakeSupport.schemeForVersion(new int[]{ 10, 1, 53, 64 });
        assertTrue(digestValid(HandshakeSupport.CLIENT_DIGEST_KEY, client.payload, scheme));
        assertFalse(digestValid(HandshakeSupport.CLIENT_DIGEST_KEY, client.payload, 3 - scheme));
        assertEquals(scheme, ComplexHandshake.findDigestScheme(client.secondPayload, 1));
        // S2 answers the client digest, C2 the server digest
        assertTrue(answerValid(SimpleHandshake.SERVER_KEY, ownDigest(client.payload, HandshakeSupport.CLIENT_DIGEST_KEY),
            client.secondPayload, 1537));
        assertTrue(answerValid(ComplexHandshake.CLIENT_KEY, ownDigest(client.secondPayload, HandshakeSupport.SERVER_DIGEST_KEY),
            client.thirdPayload, 0));
    }

    @Test
    void plainHandshakeSignsAllPacketsAndSetsNoCiphers() throws Exception {
        final MediaPacket[] h = handshake(false);
        assertEquals(3, h[0].payload[0]);
        assertEquals(3, h[0].secondPayload[0]);
        checkDigests(h[0], h[1]);
        assertArrayEquals(new int[]{ 3, 0, 1, 1 }, h[0].serverInfo);
        assertNull(h[0].reader);
        assertNull(h[0].writer);
        assertNull(h[1].reader);
        assertNull(h[1].writer);
    }

    @Test
    void encryptedHandshakeGivesBothSidesTheSameRc4Keys() throws Exception {
        final MediaPacket[] h = handshake(true);
        assertEquals(6, h[0].payload[0]);
        assertEquals(6, h[0].secondPayload[0]);
        checkDigests(h[0], h[1]);
        // client output (reader) -> server input (writer), and back
        assertRoundTrip(h[0].reader, h[1].writer);
        assertRoundTrip(h[1].reader, h[0].writer);
    }

    private static void assertRoundTrip(final Rc4Cipher encrypt, final Rc4Cipher decrypt) throws IOException {
        assertNotNull(encrypt);
        assertNotNull(decrypt);
        final byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        final byte[] copy = data.clone();
        final ByteArrayOutputStream wire = new ByteArrayOutputStream();
        try (OutputStream out = new EncryptedOutputStream(wire, encrypt)) {
            out.write(data, 0, 3000);
            out.write(data[3000]);
            out.write(data, 3001, data.length - 3001);
        }
        assertArrayEquals(copy, data);
        assertFalse(Arrays.equals(data, wire.toByteArray()));
        final InputStream in = new TransformInputStream(new ByteArrayInputStream(wire.toByteArray()), decrypt);
        final byte[] read = new byte[data.length];
        read[0] = (byte) in.read();
        int n = 1;
        while (n < read.length) {
            n += in.read(read, n, read.length - n);
        }
        assertArrayEquals(data, read);
        assertEquals(-1, in.read());
    }

    @Test
    void rc4GivesTheKnownKeystream() {
        final byte[] data = "Plaintext".getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        new Rc4Cipher("Key".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).encryptBytes(data, 0, data, 0, data.length);
        assertArrayEquals(new byte[]{ (byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3 }, data);
    }

    @Test
    void silentPeerEndsTheHandshakeWithAnIOException() throws Exception {
        final PipedInputStream in = new PipedInputStream(new PipedOutputStream());
        final IOException e = assertThrows(IOException.class,
            () -> HandshakeRunner.perform(true, false, in, new ByteArrayOutputStream(), 1, null));
        assertTrue(e.getMessage().startsWith("Handshake phase failure"));
    }

    @Test
    void nginxAcceptsThePlainHandshake() throws Exception {
        try (Nginx nginx = Nginx.start(); Socket socket = new Socket("127.0.0.1", nginx.port)) {
            final MediaPacket h = HandshakeRunner.perform(true, false, socket.getInputStream(), socket.getOutputStream(), TIMEOUT, null);
            assertEquals(3, h.secondPayload[0]);
            assertTrue(ComplexHandshake.findDigestScheme(h.secondPayload, 1) > 0);
            // nginx found the client digest: its S2 answers it
            assertTrue(answerValid(SimpleHandshake.SERVER_KEY, ownDigest(h.payload, HandshakeSupport.CLIENT_DIGEST_KEY),
                h.secondPayload, 1537));
            // and it keeps the connection open after C2, waiting for chunks
            socket.setSoTimeout(500);
            assertThrows(SocketTimeoutException.class, () -> socket.getInputStream().read());
        }
    }
}
