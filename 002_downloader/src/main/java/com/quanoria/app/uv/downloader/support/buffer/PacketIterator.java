/*
 * Walks a ChunkList's messages in order by turning a flat index into a block number and an offset
 * inside that block's ChunkSource array. Removal throws, and the iterator stops at the list's
 * count.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.util.Iterator;

final class PacketIterator implements Iterator {
    /*
     * FIELDS
     */
    final ChunkList queue;

    private int index = 0;

    /*
     * CONSTRUCTORS
     */
    public PacketIterator(final ChunkList queue) {
        super();
        this.queue = queue;
        this.index = 0;
    }

    /*
     * PUBLIC
     */
    public boolean hasNext() {
        return this.index < this.queue.count;
    }

    public ChunkSource next() {
        final int blockIndex = this.index / this.queue.blockSize;
        // The mask equals index modulo blockSize only when blockSize is a power of two. With 16,
        // index 37 gives block 2, offset 5.
        final int blockOffset = this.index & this.queue.blockSize - 1;
        this.index++;
        return ((ChunkSource[]) this.queue.blocks.get(blockIndex))[blockOffset];
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
