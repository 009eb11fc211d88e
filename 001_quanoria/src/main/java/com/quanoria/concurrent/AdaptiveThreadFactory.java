package com.quanoria.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon worker threads of one AdaptiveScheduler, numbered in creation order.
 */
final class AdaptiveThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    final AdaptiveScheduler owner;

    public AdaptiveThreadFactory(final AdaptiveScheduler owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, "AdaptiveScheduler-" + Integer.toHexString(System.identityHashCode(owner)) + "-" + count.getAndIncrement());

        thread.setDaemon(true);

        return thread;
    }
}
