package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.amf.AmfEncoder;
import com.quanoria.app.uv.downloader.support.amf2.AmfWriter;
import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.app.uv.downloader.support.message.SharedEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;

/**
 * Encodes an event whose data must be an Object[]. Each element becomes its own top-level value.
 * Any other data type fails the cast in send.
 */
final class SendArrayTask implements SendTask {
    /*
     * FIELDS
     */
    final ByteBuffer buffer;

    final SharedEvent event;

    final ReferenceTable references;
    final CustomTypeHandler handler;

    /*
     * CONSTRUCTORS
     */
    SendArrayTask(final ByteBuffer buffer, final SharedEvent event,
                  final ReferenceTable sessionProperties, final CustomTypeHandler customTypesHandler) {
        super();
        this.buffer = buffer;
        this.event = event;

        this.references = sessionProperties;
        this.handler = customTypesHandler;
    }

    public void send() throws IOException {
        // The name goes through writeValue, not writeUtf as in SendSingleTask. An empty array
        // writes only the name.
        AmfWriter.writeValue(this.buffer, this.event.name, this.references, this.handler);

        for (final Object value : (Object[]) this.event.data)
            AmfEncoder.writeTopLevel(this.buffer, value, this.references, this.handler);
    }
}
