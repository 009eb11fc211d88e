/*
 * Writes a chunk's bytes unchanged into the owner's FileStream output, with no FLV tag header or
 * previous-tag-size after it; any exception, including a failure to open the file, is discarded.
 */
package com.quanoria.app.uv.downloader.support.async;

import com.quanoria.stream.MediaData;

import java.io.OutputStream;

class WriteTask implements Runnable {

    final AsyncStream owner;
    final MediaData       chunk;

    WriteTask(final AsyncStream owner, final MediaData chunk) {
        this.owner = owner;
        this.chunk = chunk;
    }

    @Override
    public void run() {
        try {
            final OutputStream output = this.owner.delegate.openOutput();
            this.chunk.writeTo(output, /* off */ 0, this.chunk.size());
        } catch (final Exception e) {
            // ignored
        }
    }

}
