package com.quanoria.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon worker threads of one QueuedScheduler, numbered in creation order.
 */
final class QueuedThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    final QueuedScheduler owner;

    public QueuedThreadFactory(final QueuedScheduler owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, "QueuedScheduler-" + Integer.toHexString(System.identityHashCode(owner)) + "-" + count.getAndIncrement());

        thread.setDaemon(true);

        return thread;
    }
}
