/*
 * Writes one video chunk as an FLV video tag. It first fixes the shared zero point the same way
 * AudioWriteTask does. It then drops chunks whose frame type is 5 or above, and otherwise adds the
 * chunk's timestamp to videoTime and writes the tag at offset plus that total.
 */
package com.quanoria.app.uv.downloader.support.filewriter;

import com.quanoria.app.uv.downloader.support.flv.FlvFormat;
import com.quanoria.app.uv.downloader.support.flv.Tag;
import com.quanoria.stream.MediaData;
import com.quanoria.protocol.rtmp.packet.VideoHeader;

import java.io.OutputStream;

class VideoWriteTask implements Runnable {

    final FileStream stream;
    final MediaData      chunk;

    VideoWriteTask(final FileStream stream, final MediaData chunk) {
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
            // Example: the first chunk has timestamp 2000, so videoTime becomes -2000 and the add
            // below brings it to 0.
            stream.firstTimestamp = this.chunk.timestamp;
            stream.videoTime = -this.chunk.timestamp;
        } else if (stream.videoTime < 0) {
            // Audio arrived first, so video starts from the firstTimestamp that audio set.
            stream.videoTime = -stream.firstTimestamp;
        }

        // chunks rated 5 or higher are not written
        if (VideoHeader.frameType(this.chunk.getType()) >= 5) {
            // A skipped chunk can still set firstTimestamp and videoTime above when it is the
            // first one, but its timestamp is not added and nothing is written.
            return;
        }

        stream.videoTime += this.chunk.timestamp;

        try {
            final OutputStream output = stream.openOutput();
            FlvFormat.writeTagHeader(output, Tag.VIDEO,
                    stream.offset + stream.videoTime, size);
            this.chunk.writeTo(output, /* off */ 0, size);
            FlvFormat.writePreviousTagSize(output, size);
        } catch (final Exception e) {
            // ignored
        }
    }

}
