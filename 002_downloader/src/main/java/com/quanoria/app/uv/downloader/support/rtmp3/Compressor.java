/*
 * Compresses and decompresses a whole byte slice with zlib deflate in a single call each. Each
 * result is a new slice over a fresh array, and the class keeps no state between calls.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;

public final class Compressor {

    public static ByteSlice deflate(final ByteSlice data) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
        // Best compression trades speed for size. This Deflater is created here, so it is released
        // by end() in the finally block, because closing a stream built around a supplied Deflater
        // does not free it.
        final Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        final DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater);
        try {
            dos.write(data.data, data.offset, data.length);
            dos.finish();
            dos.close();
        } finally {
            deflater.end();
        }
        return new ByteSlice(baos.toByteArray());
    }

    public static ByteSlice inflate(final ByteSlice data) throws IOException {
        // Twice the input length is only the starting capacity, and the buffer grows as needed.
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(2 * data.length);
        final InflaterInputStream iis = new InflaterInputStream(new BufferDataInput(data));
        final byte tmp[] = new byte[8 * 1024];
        int n;
        try {
            while (true) {
                // InflaterInputStream reports 0 once the end of the compressed data is reached, so
                // the loop stops there as well as on a -1 read.
                if (iis.available() <= 0) {
                    break;
                }
                n = iis.read(tmp);
                if (n < 0) {
                    break;
                }
                baos.write(tmp, 0, n);
            }
        } finally {
            iis.close();
        }
        return new ByteSlice(baos.toByteArray());
    }

    private Compressor() {
    }

}
