package com.quanoria.ratelimit.proxy;

import com.quanoria.concurrent.Mapper;

/**
 * Data rate limiter that allows you to dynamically change policy in flight.
 */
public final class LimiterProxy implements Mapper {

    /**
     * Volatile, so a delegate swapped on one thread is seen by map calls on other threads.
     */
    private volatile Mapper delegate = null;

    /**
     * Constructs new instance of LimiterProxy.
     */
    public LimiterProxy() {
        super();
    }

    /**
     * Use other mapper to operate with.
     * 
     * @param delegate mapper to delegate to, or {@code null} to pass everything
     */
    public void setDelegate(final Mapper delegate) {
        this.delegate = delegate;
    }

    /**
     * @see com.quanoria.concurrent.Mapper#map(long,
     *      int)
     */
    public int map(final long now, final int requestedDelta) {
        // With no delegate set, every requested byte passes through unchanged.
        return this.delegate != null ? this.delegate.map(now, requestedDelta) : requestedDelta;
    }
}
