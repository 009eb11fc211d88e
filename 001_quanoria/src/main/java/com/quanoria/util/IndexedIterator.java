/*
 * Iterates an ObjectList by index from 0 up to a limit fixed at construction. The iterator does
 * not follow later changes to the list's size, and removal is not supported.
 */
package com.quanoria.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class IndexedIterator implements Iterator
{
    private final int limit;
    
    private int index;
    
    final ObjectList list;
    
    public IndexedIterator(ObjectList list, int count)
    {
        this.list = list;
        this.index = 0;
        this.limit = count;
        this.index = 0;
    }
    
    public boolean hasNext()
    {
        return index < limit;
    }
    
    public Object next()
    {
        // Advances only when an element is returned; past the limit it throws
        // NoSuchElementException.
        if (index < limit)
            return list.get(index++);
        else
            throw new NoSuchElementException();
    }
    
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
    
}
