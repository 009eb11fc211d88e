/*
 * Combines two acceptors so a value passes only when both accept it. The second one is consulted
 * only after the first has accepted.
 */
package com.quanoria.filter.combine;

import com.quanoria.util.Acceptor;

/**
 * Logical Conjunction (Logical AND) of two predicates.
 */
public final class AndPredicate<T> implements Acceptor<T> {
    private final Acceptor<T> first;
    private final Acceptor<T> second;

    /**
     * Constructs.
     *
     * @param first
     * @param second
     */
    public AndPredicate(final Acceptor<T> first,
                        final Acceptor<T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean accept(final T t) {
        // This short-circuits: when first rejects, second is never called, so its cost or side
        // effects are skipped for that value.
        if (!first.accept(t)) {
            return false;
        }

        return second.accept(t);
    }
}
