/*
 * Holds mutable per-index stream state: a handler block and three chunk headers, all public and
 * null until assigned.
 */
package com.quanoria.amf.encode;

import com.quanoria.b.a.b.blocks.CompositeBlock;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

public class StreamSlot {

    /**
     * Stream index.
     */
    public final int index;

    public CompositeBlock handler = null;

    public ChunkHeader readSlot = null;

    public ChunkHeader writeSlot = null;

    public ChunkHeader fallbackSlot = null;

    /**
     * @param index Stream index.
     */
    public StreamSlot(final int index) {
        this.index = index;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // The index is the hash; equals is not overridden, so identity still decides equality.
        return index;
    }

}
