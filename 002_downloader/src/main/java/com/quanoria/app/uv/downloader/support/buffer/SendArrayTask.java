/*
 * Encoding step that writes a shared-object event whose value is an array. The name goes first as
 * an AMF value, then each element in turn, all into the same buffer with one reference table and
 * one class mapper.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.AmfValueWriter;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;

final class SendArrayTask implements EncodeTask {
    /*
     * FIELDS
     */
    final ByteBuffer buffer;

    final SharedObjectEvent event;

    final ReferenceTable references;
    final ClassMapper handler;

    /*
     * CONSTRUCTORS
     */
    SendArrayTask(final ByteBuffer buffer, final SharedObjectEvent event,
                  final ReferenceTable sessionProperties, final ClassMapper customTypesHandler) {
        super();
        this.buffer = buffer;
        this.event = event;

        this.references = sessionProperties;
        this.handler = customTypesHandler;
    }

    public void execute() throws IOException {
        // The name is written through AmfWriter.writeValue, not through writeUtf as in the other
        // two send tasks.
        AmfWriter.writeValue(this.buffer, this.event.name, this.references, this.handler);

        // event.value must be a non-null Object[], or the cast fails here. Elements are written in
        // array order.
        for (final Object value : (Object[]) this.event.value)
            AmfValueWriter.writeValue(this.buffer, value, this.references, this.handler);
    }
}
