/*
 * Acceptor whose accept returns true for every value, null included.
 */
package com.quanoria.util;

/**
 * Accepts all (anything).
 */
final class AcceptAllPredicate<T> implements Acceptor<T> {
    /**
     * Constructs.
     */
    public AcceptAllPredicate() {
    }

    @Override
    public boolean accept(final T t) {
        return true;
    }
}
