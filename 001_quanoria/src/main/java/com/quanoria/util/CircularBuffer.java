package com.quanoria.util;

import java.util.Iterator;

/**
 * Keeps the last items added, as many as it holds; older ones are overwritten.
 */
final class CircularBuffer {

    final Object[] items;

    /** The number of items ever added. */
    long writeIndex;

    CircularBuffer(final int capacity) {
        this.items = new Object[capacity];
    }

    void add(final Object item) {
        items[(int) (writeIndex % items.length)] = item;
        writeIndex++;
    }

    /** Iterates the items still held, oldest first. */
    Iterator iterator() {
        return new CircularIterator(this, Math.max(0, writeIndex - items.length));
    }
}
