/*
 * Assigns integer indexes to objects with two hash maps, one for each direction, which put updates
 * together. add hands out consecutive indexes from a counter that clear resets to 0. Objects are
 * matched by equals and hashCode, not by identity as in ListIndexMap.
 */
package com.quanoria.app.uv.downloader.support.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps objects to integer indexes.
 * <p>
 * Backed by a {@link HashMap}.
 */
public final class IntIndexMap implements IndexMap {

    private Map<Object, Integer> indexByObject = null;
    private Map<Integer, Object> objectByIndex = null;
    private int next = 0;

    /**
     * Constructs an integer-indexed map.
     * 
     * @param initialCapacity the initial capacity
     */
    public IntIndexMap(final int initialCapacity) {
        this.indexByObject = new HashMap<Object, Integer>(initialCapacity);
        this.objectByIndex = new HashMap<Integer, Object>(initialCapacity);
    }

    /**
     * Constructs an integer-indexed map with initial capacity 32.
     */
    public IntIndexMap() {
        this(32);
    }

    @Override
    public void clear() {
        // After clear, the next add reuses index 0.
        this.next = 0;
        this.indexByObject.clear();
        this.objectByIndex.clear();
    }

    @Override
    public Object get(final int index) {
        // An index that was never stored yields null.
        return this.objectByIndex.get(index);
    }

    @Override
    public int indexOf(final Object o) {
        final Integer index = this.indexByObject.get(o);
        return index == null ? -1 : index.intValue();
    }

    @Override
    public int add(final Object o) {
        // put does not move the counter, so after put(5, x) the next add still uses the counter's
        // current value.
        return this.put(this.next++, o);
    }

    @Override
    public int put(final int index, final Object o) {
        // A negative index is handed back unchanged and nothing is stored.
        if (index < 0) {
            return index;
        }

        // Replacing an index or an object updates only the map keyed by it; the other direction
        // keeps its earlier entry.
        this.indexByObject.put(o, Integer.valueOf(index));
        this.objectByIndex.put(Integer.valueOf(index), o);

        return index;
    }
    
}
