package com.quanoria.app.uv.session;

import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.app.uv.downloader.support.buffer.ChunkTracker;
import com.quanoria.protocol.rtmp.ChannelListener;

/**
 * What a ChunkReader decodes with: the listener of its messages, the chunk headers and sizes of
 * its direction, the AMF references and the class mapper.
 */
final class ChunkTransport {
    final ChannelListener encoder;
    final ChunkTracker sizing;
    final ReferenceTable keyState;
    final ClassMapper cipherConfig;

    ChunkTransport(final ChannelListener encoder, final ChunkTracker sizing, final ReferenceTable keyState,
            final ClassMapper cipherConfig) {
        this.encoder = encoder;
        this.sizing = sizing;
        this.keyState = keyState;
        this.cipherConfig = cipherConfig;
    }
}
