package com.quanoria.app.uv.downloader.support.registry;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates list-based index map.
 * <p>
 * Internally backed by an {@link ArrayList} of arrays having
 * a fixed block size.
 * <p>
 * When an index lies beyond the existing arrays, new arrays of
 * the block size are appended until it fits.
 */
public final class ListIndexMap implements IndexMap {

    private final int blockSize;
    private List<Object[]> blocks = null;
    private int next = 0;

    /**
     * Constructs a list-backed map with default block size.
     */
    public ListIndexMap() {
        this(16);
    }

    /**
     * Constructs a list-backed map with specified block size.
     * 
     * @param blockSize a block size to use
     */
    public ListIndexMap(final int blockSize) {
        this.blockSize = blockSize;
        this.blocks = new ArrayList<Object[]>(8); // by default ArrayList have capacity of 10
    }

    @Override
    public void clear() {
        this.next = 0;
        this.blocks.clear();
    }

    @Override
    public Object get(final int index) {
        final int i = index / this.blockSize;

        if (i < 0 || i >= this.blocks.size()) {
            return null;
        }

        final Object[] a = this.blocks.get(i);

        return a == null ? null : a[index % this.blockSize];
    }

    @Override
    public int indexOf(final Object o) {
        int i = 0;

        for (final int n = this.blocks.size(); i < n; i++) {

            final Object[] a = this.blocks.get(i);

            for (int j = 0, m = a.length; j < m; j++) {
                if (a[j] == null) {
                    return -1;
                }
                if (a[j] == o) {
                    return (this.blockSize * i) + j;
                }
            }
        }

        return -1;
    }

    @Override
    public int add(final Object o) {
        return this.put(this.next++, o);
    }

    @Override
    public int put(final int index, final Object o) {
        if (index < 0) {
            return index;
        }

        final int i = index / this.blockSize;

        while (i >= this.blocks.size()) {
            this.blocks.add(new Object[this.blockSize]);
        }

        this.blocks.get(i)[index % this.blockSize] = o;

        return index;
    }

}
