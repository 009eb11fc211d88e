/*
 * Adapts a single Iterator so it can be used in a for-each loop; iterator() always hands back the
 * same source instead of creating a new one, so the wrapped sequence can be walked only once.
 */
package com.quanoria.os.bridj.pcap;

import java.util.Iterator;

/**
 * {@link Iterator} to {@link Iterable} adapter.
 */
final class IteratorIterable<T> implements Iterable<T>
{
    // =========================================================================
    // Fields
    // =========================================================================

    private final Iterator<T> source;

    // =========================================================================
    // Public Constructors
    // =========================================================================

    public IteratorIterable(Iterator<T> source)
    {
        // The source is stored as given, with no null check or copy.
        this.source = source;
    }

    // =========================================================================
    // Implementation: Iterable Interface
    // =========================================================================

    @Override
    public Iterator<T> iterator()
    {
        // Every call returns the same object, so a second loop resumes where the first stopped and
        // usually sees nothing.
        return this.source;
    }
}
