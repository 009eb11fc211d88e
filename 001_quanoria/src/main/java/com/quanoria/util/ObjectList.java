package com.quanoria.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.RandomAccess;

/**
 * A list that one thread appends to while others read it: an iterator covers the items that were
 * there when it was made.
 */
public final class ObjectList<T> extends AbstractList<T> implements RandomAccess, Serializable {

    private static final long serialVersionUID = 1L;

    private volatile Object[] items = new Object[16];

    private volatile int count;

    @Override
    public synchronized boolean add(final T item) {
        if (count == items.length) {
            items = Arrays.copyOf(items, 2 * count);
        }
        items[count] = item;
        count++;
        modCount++;
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(final int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + count);
        }
        return (T) items[index];
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized T set(final int index, final T item) {
        final T old = get(index);
        items[index] = item;
        return old;
    }

    @Override
    public int size() {
        return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<T> iterator() {
        return new IndexedIterator(this, count);
    }
}
