/*
 * Encoding step for a shared-object event with one value. It writes the event name as a UTF string
 * and then the value as an AMF value into the buffer, using the given reference table and class
 * mapper.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.AmfValueWriter;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;

final class SendSingleTask implements EncodeTask {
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
    SendSingleTask(final ByteBuffer buffer, final SharedObjectEvent event,
                   final ReferenceTable references, final ClassMapper handler) {
        super();
        this.buffer = buffer;
        this.event = event;

        this.references = references;
        this.handler = handler;
    }

    public void execute() throws IOException {
        AmfWriter.writeUtf(this.buffer, this.event.name);
        // Unlike SendStringTask, the value goes through AmfValueWriter, so it need not be a
        // String.
        AmfValueWriter.writeValue(this.buffer, this.event.value, this.references, this.handler);
    }
}
