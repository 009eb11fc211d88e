package com.quanoria.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon worker threads of one AdaptiveScheduledExecutor, numbered in creation order.
 */
final class ThreadFactoryImpl implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    final AdaptiveScheduledExecutor owner;

    public ThreadFactoryImpl(final AdaptiveScheduledExecutor owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        final Thread thread = new Thread(runnable, "AdaptiveScheduledExecutor-" + Integer.toHexString(System.identityHashCode(owner)) + "-" + count.getAndIncrement());

        thread.setDaemon(true);

        return thread;
    }
}
