/*
 * Wraps an existing iterator so it can be used in a for-each loop.
 */
package com.quanoria.util;

import java.util.Iterator;

/**
 * Light wrapper for iterator making it "iterable".
 */
public final class IterableAdapter<T> implements Iterable<T>
{
    private final Iterator<T> source;
    
    public IterableAdapter(Iterator<T> source)
    {
        this.source = source;
    }
    
    public Iterator<T> iterator()
    {
        // Returns the same iterator on every call, so only the first pass sees any elements.
        return source;
    }
    
}
