/*
 * A fixed-capacity FIFO queue that stores items in an array, with head as the next slot to read
 * and tail as the next slot to write. Both indexes wrap to 0 at the end of the array. The full
 * flag separates a full buffer from an empty one when head equals tail.
 */
package com.quanoria.util;

import java.util.Arrays;

public final class RingBuffer<T>
{
    private Object[] items = new Object[0];

    private int head = 0;

    private int tail = 0;

    private boolean full = false;

    private int count = 0;

    public RingBuffer(int capacity)
    {
        // A capacity below 1 falls back to 16 slots. The array never grows afterwards.
        this.items = new Object[capacity < 1 ? 16 : capacity];
    }

    public final int capacity()
    {
        return items.length;
    }

    public final int size()
    {
        return count;
    }

    public final boolean isEmpty()
    {
        return count <= 0;
    }

    public final boolean isFull()
    {
        return count >= items.length;
    }

    public void clear()
    {
        this.full = false;
        this.head = 0;
        this.tail = 0;
        this.count = 0;

        // Nulls every slot so cleared items are no longer referenced.
        Arrays.fill(items, null);
    }

    public boolean offer(T value)
    {
        if (full)
            return false;

        items[tail++] = value;
        if (tail >= items.length)
            tail = 0;

        // The buffer is full when tail wraps round to meet head. For example, with capacity 2,
        // after two offers tail goes 0, 1, then back to 0, which equals head.
        full = tail == head;
        ++count;

        return true;
    }

    public T peek()
    {
        return isEmpty() ? null : (T) items[head];
    }

    public T poll()
    {
        final T result = peek();
        if (result == null)
            return null;

        // Clears the read slot before advancing so the buffer does not keep the polled item.
        items[head++] = null;
        if (head >= items.length)
            head = 0;

        full = false;
        --count;

        return result;
    }
}
