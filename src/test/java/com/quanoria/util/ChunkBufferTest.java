package com.quanoria.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * The relay throttle's buffer: what is filled comes out of take in order, whatever the chunks.
 */
class ChunkBufferTest {

    private final ChunkBuffer buffer = new ChunkBuffer();

    private int filled = 0;
    private int taken  = 0;

    @Test
    void takesGiveTheFilledBytesInOrder() throws IOException {
        fill(65000);
        // Neither fits the chunk before, so each starts one: a short chunk between two others.
        fill(5000);
        fill(70000);
        take(10000);
        // Across the rest of the first chunk, all of the short one and into the third.
        take(62000);
        // From the third chunk exactly to the end of a fourth, the last, which the next fill
        // still writes into.
        fill(3000);
        take(71000);
        fill(100);
        take(100);
        assertEquals(0, buffer.getSize());
    }

    private void fill(final int n) throws IOException {
        final byte[] data = new byte[n];

        for (int i = 0; i < n; i++) {
            data[i] = (byte) (filled + i);
        }
        // Like a socket, the stream hands out less than asked for in one read.
        buffer.fill(new ByteArrayInputStream(data) {
            @Override
            public int read(final byte[] b, final int off, final int len) {
                return super.read(b, off, Math.min(len, 1000));
            }
        }, n);
        filled += n;
    }

    private void take(final int n) {
        int count = 0;

        for (final ByteSlice slice : buffer.take(n)) {
            for (int i = 0; i < slice.length; i++) {
                assertEquals((byte) (taken + count++), slice.data[slice.offset + i], "byte " + (taken + count - 1));
            }
        }
        assertEquals(n, count);
        taken += n;
    }
}
