/*
 * Yields the single value it was given once, then reports no more elements; a null value yields
 * nothing.
 */
package com.quanoria.util;

import java.util.Iterator;

final class SingleItemIterator<T> implements Iterator<T>
{
    private T value;
    
    final SingleItemList list;
    
    public SingleItemIterator(SingleItemList list, Object value)
    {
        this.list = list;
        this.value = (T) value;
    }
    
    public boolean hasNext()
    {
        return value != null;
    }
    
    public T next()
    {
        final T result = value;
        // Clearing the value makes hasNext false after the first call.
        value = null;
        return result;
    }
    
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
    
}
