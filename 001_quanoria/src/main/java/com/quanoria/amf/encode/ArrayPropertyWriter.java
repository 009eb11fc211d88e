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
 * Writes a property whose value is an Object[]: the name, then each element in array order. No
 * element count is written here.
 */
final class ArrayPropertyWriter implements StreamWritable {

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
     * Creates a new instance of an {@code ArrayPropertyWriter}.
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
    ArrayPropertyWriter(final ByteBuffer buffer,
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
        // Unlike most property writers here, the name uses the overload that takes the reference
        // table and class mapper.
        AmfWriter.write(buffer, property.name, context, options);

        // The value must be an Object[]. Anything else throws ClassCastException after the name is
        // written. An empty array writes only the name.
        for (final Object element : (Object[]) property.value)
            AmfWriter.write(buffer, element, context, options);
    }

}
