package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.io.StreamWritable;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.amf.AmfValueWriter;
import com.quanoria.rtmp.message.SharedObjectEvent;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one property as name then value. The value goes through AmfValueWriter with the shared
 * reference table and class mapper.
 */
final class TypedValueWriter implements StreamWritable {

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
     * Constructs a new instance of a {@code TypedValueWriter}.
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
    TypedValueWriter(final ByteBuffer buffer,
            final SharedObjectEvent property, final ReferenceTable context, final ClassMapper options) {
        this.buffer = buffer;
        this.property = property;
        this.context = context;
        this.options = options;
    }

    /** {@inheritDoc} */
    @Override
    public void write(final OutputStream os) throws IOException {
        // The name is written first and without context, so the value bytes always follow it
        // directly.
        AmfWriter.write(buffer, property.name);
        // Context is shared with other writes, so the value's encoding can depend on what the
        // table already holds.
        AmfValueWriter.write(buffer, property.value, context, options);
    }

}
