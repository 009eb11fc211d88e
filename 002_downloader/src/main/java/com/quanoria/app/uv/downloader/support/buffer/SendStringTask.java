/*
 * Encoding step for a shared-object event whose value is text. It writes the name and then the
 * value as two UTF strings, with no reference table or type handler.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.types.AmfWriter;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;

final class SendStringTask implements EncodeTask {
    /*
     * FIELDS
     */
    final ByteBuffer buffer;
    final SharedObjectEvent event;

    /*
     * CONSTRUCTORS
     */
    SendStringTask(final ByteBuffer buffer, final SharedObjectEvent event) {
        super();
        this.buffer = buffer;
        this.event = event;
    }

    /*
     * PUBLIC
     */
    public void execute() throws IOException {
        AmfWriter.writeUtf(this.buffer, this.event.name);
        // The cast fails if event.value is not a String.
        AmfWriter.writeUtf(this.buffer, (String) this.event.value);
    }
}
