/*
 * Writes a CommandMessage as an FLV script-data tag. It encodes the message into a byte array,
 * growing the array until the encoding fits, then stamps the tag with the later of the current
 * audio and video times.
 */
package com.quanoria.app.uv.downloader.support.filewriter;

import com.quanoria.amf.encode.SharedObjectCodec;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.flv.FlvFormat;
import com.quanoria.app.uv.downloader.support.flv.Tag;
import com.quanoria.amf.refs.ReferenceRegistry;
import com.quanoria.rtmp.message.CommandMessage;

import java.io.OutputStream;

class DataWriteTask implements Runnable {

    final FileStream stream;
    final Object     payload;

    DataWriteTask(final FileStream stream, final Object payload) {
        this.stream = stream;
        this.payload = payload;
    }

    @Override
    public void run() {
        try {
            final OutputStream output = stream.openOutput();

            // FileStream.writeData only dispatches CommandMessage payloads, so this cast holds for
            // tasks it creates.
            final CommandMessage invoke = (CommandMessage) this.payload;

            // Start at 2048 bytes and double on overflow: 2048, 4096, 8192 and so on.
            byte[] data = new byte[2048];
            ByteBuffer buffer;
            while (true) {
                // A fresh buffer and ReferenceRegistry on each try, so nothing from a failed
                // attempt carries over into the retry.
                buffer = new ByteBuffer(data);
                try {
                    // A stream's data message (invoke id 0): name, then its values.
                    SharedObjectCodec.writeNamedEvent(buffer, invoke,
                            new ReferenceRegistry(), null);
                    // An encoded size larger than the array counts as not fitting, just like an
                    // IndexOutOfBoundsException.
                    if (buffer.size() <= data.length) {
                        break;
                    }
                } catch (final IndexOutOfBoundsException e) {
                    // the array was too small; encode again into a larger one
                }
                data = new byte[data.length * 2];
            }

            final int size = buffer.size();
            // Example: baseTime 0, audioTime 1200, offset 0, videoTime 1160 gives 1200. Before any
            // media both times are -1, so the result is -1 and is clamped to 0.
            long timestamp = Math.max(stream.baseTime + stream.audioTime,
                    stream.offset + stream.videoTime);
            FlvFormat.writeTagHeader(output, Tag.SCRIPT_DATA,
                    timestamp < 0 ? 0 : timestamp, size);

            // The bytes come from the array the successful buffer wrapped.
            output.write(data, /* off */ 0, buffer.size());
            FlvFormat.writePreviousTagSize(output, size);
        } catch (final Exception e) {
            // ignored
        }
    }

}
