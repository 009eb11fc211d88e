/*
 * A list holding at most one element, where add replaces the current value instead of appending.
 */
package com.quanoria.util;

import java.util.AbstractList;
import java.util.Iterator;

public final class SingleItemList<T> extends AbstractList<T>
{
    private T value = null;
    
    @Override
    public T get(int index)
    {
        // The index is not checked; any index returns the single value, which is null when the
        // list is empty.
        return value;
    }
    
    @Override
    public Iterator<T> iterator()
    {
        return new SingleItemIterator<T>(this, value);
    }
    
    @Override
    public int size()
    {
        // A null value counts as empty, so adding null also makes the size 0.
        return value == null ? 0 : 1;
    }
    
    @Override
    public boolean add(T o)
    {
        value = o;
        return true;
    }
    
}
