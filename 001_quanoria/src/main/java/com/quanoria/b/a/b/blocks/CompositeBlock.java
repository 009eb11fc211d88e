/*
 * Joins child ChunkSources into one body with a fixed number of child slots. Children are added in
 * order and their sizes are summed as they arrive. writeTo walks them in that order, skipping
 * whole children that lie before the requested start. CompositeInputStream reads the same children
 * through the package-visible blocks array.
 */
package com.quanoria.b.a.b.blocks;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CompositeBlock extends ChunkSource {

    ChunkSource[] blocks = null;
    private int nextIndex = 0;
    private int totalLength = 0;

    public CompositeBlock(ChunkHeader h, int blocks) {
        super(h);
        this.blocks = new ChunkSource[blocks];
        this.totalLength = 0;
    }

    /**
     * Fills the next free slot, so adding more children than the constructor's count throws
     * ArrayIndexOutOfBoundsException. The child's size is read once here, so later changes to it
     * do not reach totalLength.
     */
    public void add(ChunkSource message) {
        this.blocks[this.nextIndex++] = message;
        this.totalLength += message.remaining();
    }

    @Override
    public int remaining() {
        return this.totalLength;
    }

    @Override
    public InputStream openStream() {
        return new CompositeInputStream(this, remaining());
    }

    // writes the blocks in order, starting writeOff bytes into the body, until maxBytes are written
    @Override
    public int writeTo(OutputStream out, int writeOff, int maxBytes) throws IOException {
        int written = 0;
        int totalBytesWritten = 0;
        for (ChunkSource block : this.blocks) {
            // A null slot means the array was never filled to capacity, and writing stops there.
            if (block == null) {
                return written;
            }

            final int blockLength = block.remaining();
            if (writeOff >= blockLength) {
                writeOff -= blockLength;
                continue;
            }

            // Example: with children of 4 and 10 bytes, writeOff 6 and maxBytes 5, the first child
            // is skipped and writeOff becomes 2. Then min(10 - 2, 5 - 0) = 5 bytes come from the
            // second child.
            final int bytesToWriteNow = Math.min(blockLength - writeOff, maxBytes - written);
            if (bytesToWriteNow <= 0) {
                return written;
            }

            final int bytesWritten = block.writeTo(out, writeOff, bytesToWriteNow);
            writeOff = 0;
            written += bytesWritten;
            totalBytesWritten += bytesWritten;
        }

        return written;
    }
}
