package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.amf2.AmfWriter;
import com.quanoria.app.uv.downloader.support.message.SharedEvent;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;

import java.io.IOException;

/**
 * Writes name and data as two UTF strings. data must be a String, otherwise the cast in send
 * fails.
 */
final class SendStringTask implements SendTask {
    /*
     * FIELDS
     */
    final ByteBuffer buffer;
    final SharedEvent event;

    /*
     * CONSTRUCTORS
     */
    SendStringTask(final ByteBuffer buffer, final SharedEvent event) {
        super();
        this.buffer = buffer;
        this.event = event;
    }

    /*
     * PUBLIC
     */
    public void send() throws IOException {
        AmfWriter.writeUtf(this.buffer, this.event.name);
        AmfWriter.writeUtf(this.buffer, (String) this.event.data);
    }
}
