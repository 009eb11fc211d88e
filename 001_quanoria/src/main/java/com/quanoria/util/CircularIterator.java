/*
 * Walks a CircularBuffer by an absolute position that keeps growing, mapping each position onto a
 * slot of the buffer's items array by modulo. Iteration runs while the position lies between 0 and
 * the buffer's writeIndex, and removal is not supported.
 */
package com.quanoria.util;

import java.util.Iterator;

final class CircularIterator implements Iterator
{
    private long position;
    
    final CircularBuffer buffer;
    
    public CircularIterator(CircularBuffer buffer, long position)
    {
        this.buffer = buffer;
        this.position = position;
    }
    
    public boolean hasNext()
    {
        return position >= 0 && position < buffer.writeIndex;
    }
    
    public Object next()
    {
        // For example, with 8 slots, position 10 reads slot 2 and then advances to 11.
        final Object result = buffer.items[(int) (position++ % buffer.items.length)];

        return result;
    }
    
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
    
}
