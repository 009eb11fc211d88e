/*
 * Static helpers that copy an Iterable into a collection or count its elements by walking it once.
 */
package com.quanoria.util;

import java.util.Collection;
import java.util.Iterator;

public final class CollectionUtils
{
    public static <T> Collection<T> addAll(Collection<T> target, Iterable<T> source)
    {
        final Iterator<T> iterator = source.iterator();
        // Adds in the source's iteration order and returns the same target so calls can be
        // chained.
        while (iterator.hasNext())
            target.add(iterator.next());
        return target;
    }
    
    public static int count(Iterable<?> itemz)
    {
        int count = 0;
        // Consumes the iterator completely, which costs a full pass over the elements.
        final Iterator<?> iter = itemz.iterator();
        while (iter.hasNext())
        {
            iter.next();
            ++count;
        }
        return count;
    }
    
    
    private CollectionUtils()
    {
    }
}
