package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Event channel iterator.
 */
final class ItemIterator implements Iterator<ChunkSource> {
    /**
     * The list's size and items are read on each call, so entries added during iteration are still
     * reached.
     */
    final EventList items;

    /**
     * Current position.
     */
    private int position;

    /**
     * Creates new iterator for specified event channel.
     * 
     * @param channel Event channel.
     */
    public ItemIterator(final EventList channel) {
        items = channel;
        position = 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() {
        return position < items.size;
    }

    /** {@inheritDoc} */
    @Override
    public ChunkSource next() {
        if (position < items.size) {
            return items.items[position++];
        }

        throw new NoSuchElementException();
    }

    /** {@inheritDoc} */
    @Override
    public void remove() {
        // The iterator is read-only and always throws on removal.
        throw new UnsupportedOperationException();
    }

}
