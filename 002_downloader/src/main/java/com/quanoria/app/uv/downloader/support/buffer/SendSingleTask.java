package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.amf.AmfEncoder;
import com.quanoria.app.uv.downloader.support.amf2.AmfWriter;
import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.ReferenceTable;
import com.quanoria.app.uv.downloader.support.message.SharedEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;

/**
 * Encodes one shared event into buffer, with its data written as a single top-level value.
 * references and handler are passed to the encoder unchanged.
 */
final class SendSingleTask implements SendTask {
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
    SendSingleTask(final ByteBuffer buffer, final SharedEvent event,
                   final ReferenceTable references, final CustomTypeHandler handler) {
        super();
        this.buffer = buffer;
        this.event = event;

        this.references = references;
        this.handler = handler;
    }

    public void send() throws IOException {
        // The name is written before the data. A reader must consume them in this order.
        AmfWriter.writeUtf(this.buffer, this.event.name);
        AmfEncoder.writeTopLevel(this.buffer, this.event.data, this.references, this.handler);
    }
}
