/*
 * Writes one audio chunk as an FLV audio tag: header, payload, then previous-tag-size. It shares
 * firstTimestamp with VideoWriteTask, so whichever kind arrives first fixes the zero point, and
 * each audio chunk's timestamp is added to a running audioTime.
 */
package com.quanoria.app.uv.downloader.support.filewriter;

import com.quanoria.app.uv.downloader.support.flv.FlvFormat;
import com.quanoria.app.uv.downloader.support.flv.Tag;
import com.quanoria.stream.MediaData;

import java.io.OutputStream;

class AudioWriteTask implements Runnable {

    final FileStream stream;
    final MediaData      chunk;

    AudioWriteTask(final FileStream stream, final MediaData chunk) {
        this.stream = stream;
        this.chunk = chunk;
    }

    @Override
    public void run() {
        final int size = this.chunk.size();
        if (size <= 0) {
            return;
        }

        // timestamp
        if (stream.firstTimestamp < 0) {
            // Example: the first chunk of either kind has timestamp 1000, so audioTime becomes
            // -1000 and the add below brings it to 0.
            stream.firstTimestamp = this.chunk.timestamp;
            stream.audioTime = -this.chunk.timestamp;
        } else if (stream.audioTime < 0) {
            // Video arrived first and set firstTimestamp, so audio starts from the same zero
            // point.
            stream.audioTime = -stream.firstTimestamp;
        }
        stream.audioTime += this.chunk.timestamp;

        try {
            final OutputStream output = stream.openOutput();
            // The tag time is baseTime plus the running audio total.
            FlvFormat.writeTagHeader(output, Tag.AUDIO,
                    stream.baseTime + stream.audioTime, size);
            this.chunk.writeTo(output, /* off */ 0, size);
            FlvFormat.writePreviousTagSize(output, size);
        } catch (final Exception e) {
            // ignored
        }
    }

}
