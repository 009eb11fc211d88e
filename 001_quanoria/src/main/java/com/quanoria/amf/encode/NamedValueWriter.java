package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.io.StreamWritable;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.rtmp.message.SharedObjectEvent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one property as name then value, both into the buffer given at construction.
 */
final class NamedValueWriter implements StreamWritable {

    /**
     * {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     */
    final ByteBuffer buffer;

    /**
     * {@link com.quanoria.rtmp.message.SharedObjectEvent} instance.
     */
    final SharedObjectEvent property;

    /**
     * {@link com.quanoria.amf.types.ReferenceTable} instance.
     */
    final ReferenceTable context;

    /**
     * {@link com.quanoria.amf.types.ClassMapper} instance.
     */
    final ClassMapper options;

    /**
     * Constructs a new instance of a {@code NamedValueWriter}.
     * 
     * @param buffer
     *            {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     * @param property
     *            {@link com.quanoria.rtmp.message.SharedObjectEvent} instance.
     * @param context
     *            {@link com.quanoria.amf.types.ReferenceTable} instance.
     * @param options
     *            {@link com.quanoria.amf.types.ClassMapper} instance.
     */
    NamedValueWriter(final ByteBuffer buffer,
            final SharedObjectEvent property, final ReferenceTable context,
            final ClassMapper options) {
        this.buffer = buffer;
        this.property = property;
        this.context = context;
        this.options = options;
    }

    /** {@inheritDoc} */
    @Override
    public void write(final OutputStream os) throws IOException {
        // Order matters: the value bytes follow the name bytes directly, so swapping these calls
        // changes the layout.
        AmfWriter.write(buffer, property.name);
        // The value shares context and options with other writes, so its encoding can depend on
        // entries already recorded in the table.
        AmfWriter.write(buffer, property.value, context, options);
    }

}
