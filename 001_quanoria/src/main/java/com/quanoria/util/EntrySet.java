package com.quanoria.util;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;

/**
 * The entries of an ArrayMap as they were when the set was made.
 */
@SuppressWarnings("rawtypes")
final class EntrySet extends AbstractSet {

    final ArrayMap<?, ?> owner;

    private final Entry[] entries;

    private final int count;

    EntrySet(final ArrayMap<?, ?> owner, final Entry[] entries, final int count) {
        this.owner = owner;
        this.entries = entries;
        this.count = count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator iterator() {
        return Arrays.asList(entries).subList(0, count).iterator();
    }

    @Override
    public int size() {
        return count;
    }
}
