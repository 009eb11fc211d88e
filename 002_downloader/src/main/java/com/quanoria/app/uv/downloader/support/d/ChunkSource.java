package com.quanoria.app.uv.downloader.support.d;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Source of chunk data with its header.
 */
public abstract class ChunkSource {

    public final ChunkHeader header;

    public ChunkSource(final ChunkHeader header) {
        this.header = header;
    }

    /**
     * Writes data from this source to the specified stream.
     */
    public abstract int writeTo(OutputStream stream, final int count, final int sequences) throws IOException;

    /**
     * Count of bytes this source still has to write.
     */
    public abstract int remaining();

    /** Returns an input stream; null by default. */
    public InputStream openStream() {
        // Callers must handle null from sources that do not override this.
        return null;
    }
}
