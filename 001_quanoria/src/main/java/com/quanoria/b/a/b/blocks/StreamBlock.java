/*
 * Adapts a MediaData payload to a ChunkSource, passing size queries, stream opening and ranged
 * writes straight to the payload.
 */
package com.quanoria.b.a.b.blocks;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.stream.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamBlock extends ChunkSource {

    public final MediaData payload;

    public StreamBlock(ChunkHeader h, MediaData payload) {
        super(h);
        this.payload = payload;
        // The header size is taken once here, but remaining() asks the payload each time. The two
        // differ if the payload's size changes later.
        this.header.size = payload.size();
    }

    @Override
    public int remaining() {
        return this.payload.size();
    }

    @Override
    public InputStream openStream() {
        return this.payload.openStream();
    }

    @Override
    public int writeTo(OutputStream out, int writeOff, int maxBytes) throws IOException {
        return this.payload.writeTo(out, writeOff, maxBytes);
    }
}
