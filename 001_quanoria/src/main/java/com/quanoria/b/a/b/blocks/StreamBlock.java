package com.quanoria.b.a.b.blocks;

import com.quanoria.rtmp.protocol.core.CachedMessage;
import com.quanoria.rtmp.protocol.core.RecordHeader;
import com.quanoria.stream.MediaData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Body backed by media data; length, stream and writes all go to the payload.
 */
public final class StreamBlock extends CachedMessage {

    public final MediaData payload;

    public StreamBlock(RecordHeader h, MediaData payload) {
        super(h);
        this.payload = payload;
        // The header size is read once here, while getLength asks the payload on every call.
        this.header.bodySize = payload.size();
    }

    @Override
    public int getLength() {
        return this.payload.size();
    }

    @Override
    public InputStream getInputStream() {
        return this.payload.openStream();
    }

    @Override
    public int writeData(OutputStream out, int writeOff, int maxBytes) throws IOException {
        return this.payload.writeTo(out, writeOff, maxBytes);
    }
}
