package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.io.StreamWritable;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.rtmp.message.SharedObjectEvent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes only the property name. The value is never read, so it may hold anything, null included.
 */
final class NameWriter implements StreamWritable {

    /**
     * {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     */
    final ByteBuffer buffer;

    /**
     * {@link com.quanoria.rtmp.message.SharedObjectEvent} instance.
     */
    final SharedObjectEvent property;

    /**
     * Constructs a new instance of a {@code NameWriter}.
     * 
     * @param buffer
     *            {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     * @param property
     *            {@link com.quanoria.rtmp.message.SharedObjectEvent} instance.
     */
    NameWriter(final ByteBuffer buffer,
            final SharedObjectEvent property) {
        this.buffer = buffer;
        this.property = property;
    }

    /** {@inheritDoc} */
    @Override
    public void write(final OutputStream os) throws IOException {
        // The name goes out without the reference table or class mapper.
        AmfWriter.write(buffer, property.name);
    }

}
