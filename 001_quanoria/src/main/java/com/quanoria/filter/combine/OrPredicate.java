/*
 * Combines two acceptors so a value passes when either accepts it. The second one is consulted
 * only after the first has rejected.
 */
package com.quanoria.filter.combine;

import com.quanoria.util.Acceptor;

/**
 * Logical Disjunction (Logical OR) of two predicates.
 */
public final class OrPredicate<T> implements Acceptor<T> {
    private final Acceptor<T> first;
    private final Acceptor<T> second;

    /**
     * Constructs.
     *
     * @param first
     * @param second
     */
    public OrPredicate(final Acceptor<T> first,
                       final Acceptor<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean accept(final T t) {
        // This short-circuits: once first accepts, second is never called for that value.
        if (first.accept(t)) {
            return true;
        }

        return second.accept(t);
    }
}
