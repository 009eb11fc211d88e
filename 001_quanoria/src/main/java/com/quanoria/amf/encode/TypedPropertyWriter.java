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
 * Writes one shared object property into the buffer given at construction, as its name followed by
 * its value.
 */
final class TypedPropertyWriter implements StreamWritable {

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
     * Constructs a new instance of a {@code TypedPropertyWriter}.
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
    TypedPropertyWriter(final ByteBuffer buffer,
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
        // The name goes first and the value follows directly in the same buffer, so swapping these
        // calls changes the byte layout.
        AmfWriter.write(buffer, property.name);
        // The value is written with the reference table and class mapper, so its encoding can
        // depend on what earlier writes left in context.
        AmfWriter.write(buffer, property.value, context, options);
    }

}
