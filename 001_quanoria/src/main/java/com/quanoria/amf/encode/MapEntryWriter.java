package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.io.StreamWritable;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.amf.AmfValueWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Writes one map entry as key then value, with the value going through AmfValueWriter.
 */
final class MapEntryWriter implements StreamWritable {

    /**
     * {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     */
    final ByteBuffer buffer;

    /**
     * {@link java.util.Map.Entry} instance.
     */
    final Map.Entry entry;

    /**
     * {@link com.quanoria.amf.types.ReferenceTable} instance.
     */
    final ReferenceTable context;

    /**
     * {@link com.quanoria.amf.types.ClassMapper} instance.
     */
    final ClassMapper options;

    /**
     * Constructs a new instance of a {@code MapEntryWriter}.
     * 
     * @param buffer
     *            {@link com.quanoria.app.uv.downloader.support.io.ByteBuffer} buffer.
     * @param entry
     *            {@link java.util.Map.Entry} instance.
     * @param context
     *            {@link com.quanoria.amf.types.ReferenceTable} instance.
     * @param options
     *            {@link com.quanoria.amf.types.ClassMapper} instance.
     */
    MapEntryWriter(final ByteBuffer buffer, final Map.Entry entry, final ReferenceTable context,
            final ClassMapper options) {
        this.buffer = buffer;
        this.entry = entry;
        this.context = context;
        this.options = options;
    }

    /** {@inheritDoc} */
    @Override
    public void write(final OutputStream os) throws IOException {
        // The key must be a String. Any other key type throws ClassCastException before anything
        // reaches the buffer.
        AmfWriter.write(buffer, (String) entry.getKey());
        // The value shares the reference table with other writes, so its encoding can depend on
        // what was written before it.
        AmfValueWriter.write(buffer, entry.getValue(), context, options);
    }

}
