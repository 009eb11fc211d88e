package com.quanoria.app.uv.session;

/**
 * One bar of a histogram: the values above the previous bar's bound and up to this bound.
 */
public final class RangeStats {

    public final int bound;

    public int count;

    public RangeStats(final int bound) {
        this.bound = bound;
    }

    public int getBound() {
        return bound;
    }

    public int getCount() {
        return count;
    }
}
