package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.io.StreamWritable;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.rtmp.message.SharedObjectEvent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a property whose value must be a String: name then value, neither through a reference
 * table.
 */
final class StringPropertyWriter implements StreamWritable {

    /**
     * {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     */
    final ByteBuffer buffer;

    /**
     * {@link com.quanoria.rtmp.message.SharedObjectEvent} instance.
     */
    final SharedObjectEvent property;

    /**
     * Constructs a new instance of a {@code StringPropertyWriter}.
     * 
     * @param buffer
     *            {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     * @param property
     *            {@link com.quanoria.rtmp.message.SharedObjectEvent} instance.
     */
    StringPropertyWriter(final ByteBuffer buffer,
            final SharedObjectEvent property) {
        this.buffer = buffer;
        this.property = property;
    }

    /** {@inheritDoc} */
    @Override
    public void write(final OutputStream os) throws IOException {
        AmfWriter.write(buffer, property.name);
        // A non-String value throws ClassCastException after the name is already in the buffer. A
        // null value passes the cast.
        AmfWriter.write(buffer, (String) property.value);
    }

}
