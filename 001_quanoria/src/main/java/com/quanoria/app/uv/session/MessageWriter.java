package com.quanoria.app.uv.session;

import com.quanoria.io.StreamWritable;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An StreamWritable that can marshal a message to a stream.
 *
 */
final class MessageWriter implements StreamWritable {

    final Event event;

    MessageWriter(Event event) {
        super();

        this.event = event;
    }

    /**
     * Writes the event to the specified output stream.
     *
     * @param os
     *            output stream
     * @throws IOException
     *             if an I/O error occurs
     */
    @Override
    public void write(OutputStream os)
    throws IOException {

        RtmpMessages.writeToStream(os, this.event);
    }
}
