package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

/**
 * A parsed HTTP header: the body bytes that arrived with it and the body size still expected.
 */
final class ChunkHolder {
    final ChunkInputHandler owner;
    final ByteSlice chunk;
    final int size;

    ChunkHolder(final ChunkInputHandler owner, final ByteSlice chunk, final int size) {
        this.owner = owner;
        this.chunk = chunk;
        this.size = size;
    }
}
