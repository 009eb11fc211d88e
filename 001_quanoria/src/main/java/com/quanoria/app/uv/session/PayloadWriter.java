/*
 * Serializes an array of sessions: SessionFiles.HEADER goes first, then the tracks go through
 * MessageIo.writeObject using the given class mapper, so a reader must expect that header before
 * the object data.
 */
package com.quanoria.app.uv.session;

import com.quanoria.io.StreamWritable;
import com.quanoria.amf.types.ClassMapper;

import java.io.IOException;
import java.io.OutputStream;

final class PayloadWriter implements StreamWritable {

    final Session[] tracks;

    final ClassMapper context;

    PayloadWriter(final Session[] tracks, final ClassMapper context) {
        this.tracks = tracks;
        this.context = context;
    }

    public void write(final OutputStream output) throws IOException {
        output.write(SessionFiles.HEADER);
        MessageIo.writeObject(output, this.tracks, this.context);
    }

}
