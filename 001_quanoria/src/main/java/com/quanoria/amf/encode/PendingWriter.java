package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes every lossy message, then every reliable one, passing the same bytes array to each write.
 */
final class PendingWriter extends NullOutputScheduler {

    /**
     * Bytes passed along to each message write.
     */
    private final byte[] bytes;

    final RtmpSession owner;
    
    /**
     * @param owner Owning session.
     * @param bytes Bytes passed along to each message write.
     */
    public PendingWriter(final RtmpSession owner, final byte[] bytes) {
        this.owner = owner;
        this.bytes = bytes;
    }

    /** {@inheritDoc} */
    @Override
    public void writeEvents(final OutputStream os, final Iterable<ChunkSource> lossy,
                            final Iterable<ChunkSource> reliable, final int maxChunkSize) throws IOException {
        // Lossy messages go first, so on each call the reliable ones wait until all lossy ones are
        // written.
        owner.writeMessages(os, lossy, maxChunkSize, bytes);
        owner.writeMessages(os, reliable, maxChunkSize, bytes);
    }
}
