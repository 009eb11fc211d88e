package com.quanoria.util;

import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Bytes to be written as they are.
 */
public final class ByteArrayContent implements StreamWritable {

    private final byte[] bytes;

    public ByteArrayContent(final byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public void write(final OutputStream out) throws IOException {
        out.write(bytes);
    }
}
