package com.quanoria.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of a source that the predicate accepts.
 */
public final class FilteredIterable<T> implements Iterable<T>, Iterator<T> {
    private final Iterator<T> source;
    private final Acceptor<T> predicate;
    private boolean hasCurrent = true;
    private T       current    = null;
    private boolean pending    = false;

    /**
     * Constructs.
     *
     * @param source
     * @param predicate
     */
    public FilteredIterable(final Iterable<T> source,
                            final Acceptor<T> predicate) {
        // Takes the iterator immediately, so the source iterable is asked for one only.
        this(source.iterator(),
             predicate);
    }

    /**
     * Constructs.
     *
     * @param source
     * @param predicate
     */
    public FilteredIterable(final Iterator<T> source,
                            final Acceptor<T> predicate) {
        this.source = source;
        // A null predicate lets every element through.
        this.predicate = predicate == null ? new AcceptAllPredicate<T>()
                                          : predicate;
        this.current = null;
    }

    @Override
    public Iterator<T> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        // hasNext() advances the source up to the next accepted item, unless one is still waiting for next().
        if (pending) {
            return true;
        }
        while (source.hasNext()) {
            final T item = source.next();
            if (predicate.accept(item)) {
                current = item;
                pending = true;

                return true;
            }
        }

        // Once the source is exhausted, current is cleared and later next() calls throw.
        current = null;
        hasCurrent = false;

        return false;
    }

    @Override
    public T next() {
        // Does not advance; it returns the item found by the last hasNext(), so two next() calls
        // without hasNext() give the same item.
        if (hasCurrent) {
            pending = false;
            return current;
        }

        throw new NoSuchElementException();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
