/*
 * Wraps one acceptor and inverts its answer, so a value passes exactly when the inner acceptor
 * rejects it.
 */
package com.quanoria.filter.combine;

import com.quanoria.util.Acceptor;

/**
 * Negation of another predicate.
 */
public final class NotPredicate<T> implements Acceptor<T> {
    private final Acceptor<T> inner;

    /**
     * Constructs.
     *
     * @param inner
     */
    public NotPredicate(final Acceptor<T> inner) {
        this.inner = inner;
    }

    @Override
    public boolean accept(final T t) {
        return !inner.accept(t);
    }
}
