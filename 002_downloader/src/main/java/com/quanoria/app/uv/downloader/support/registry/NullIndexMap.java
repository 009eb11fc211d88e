package com.quanoria.app.uv.downloader.support.registry;

/**
 * An empty map.
 * <p>
 * All methods of this index map simply return a negative value
 * or null.
 */
public final class NullIndexMap implements IndexMap {

    @Override
    public void clear() {
    }

    @Override
    public Object get(final int index) {
        return null;
    }

    @Override
    public int indexOf(final Object o) {
        return -1;
    }

    @Override
    public int add(final Object o) {
        return -1;
    }

    @Override
    public int put(final int index, final Object o) {
        return -1;
    }

}
