/*
 * Turns FLV audio and video tags for one stream and track into buffers handed to the session's
 * onAudio and onVideo. Each tag body is read in full into a byte array. Its timestamp is rebased
 * against the first tag of its kind: the session's bytesReceived field holds the audio base and
 * bytesSent holds the video base, so every listener built on the same session shares those bases.
 * Other tag types are ignored, and their bodies are left unread in the stream.
 */
package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.flv.TagListener;
import com.quanoria.buffer.impl.ByteArrayBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class ChunkDataListener implements TagListener
{
    final int                streamIndex;
    final int                trackIndex;
    final StreamEventHandler session;

    ChunkDataListener(final StreamEventHandler session, final int streamIndex, final int trackIndex)
    {
        this.session = session;
        this.streamIndex = streamIndex;
        this.trackIndex = trackIndex;
    }

    public void onTag(final int type, final int size, final long timestamp, final InputStream in) throws IOException
    {
        switch (type)
        {
            case 8 : // audio tag
            {
                // timestamps are made relative to the first audio tag
                if (this.session.bytesReceived == 0L)
                {
                    this.session.bytesReceived = timestamp;
                }

                // Example: a first audio tag at 5000 sets the base to 5000, so a later tag at 5040
                // gets offset 40, which is passed as both of the buffer's first two arguments.
                final int offset = (int) (timestamp - this.session.bytesReceived);
                final byte[] data = readTagBody(in, size);
                this.session.onAudio(this.streamIndex, this.trackIndex, new ByteArrayBuffer(offset, offset, new ByteSlice(data)));
            }
            break;

            case 9 : // video tag
            {
                // timestamps are made relative to the first video tag
                if (this.session.bytesSent == 0L)
                {
                    this.session.bytesSent = timestamp;
                }

                final int offset = (int) (timestamp - this.session.bytesSent);
                final byte[] data = readTagBody(in, size);
                this.session.onVideo(this.streamIndex, this.trackIndex, new ByteArrayBuffer(offset, offset, new ByteSlice(data)));
            }
            break;
        }
    }

    public void onPreviousTagSize(final int size)
    {
    }

    /**
     * Reads up to size bytes through a buffer of at most 8192 bytes. If the stream ends early, the
     * shorter array read so far is returned rather than an error.
     */
    private static byte[] readTagBody(final InputStream in, final int size) throws IOException
    {
        if (size < 0)
        {
            throw new IOException("Invalid tag size: " + size);
        }

        final byte[] buf = new byte[Math.min(size, 8192)];
        final ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
        int remaining = size;

        while (remaining > 0)
        {
            final int n = in.read(buf, 0, Math.min(buf.length, remaining));

            if (n < 0)
            {
                break;
            }

            out.write(buf, 0, n);
            remaining -= n;
        }

        return out.toByteArray();
    }
}
