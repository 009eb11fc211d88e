package com.quanoria.concurrent;

import com.quanoria.util.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorFactory {

    /**
     * Use {@link Executors#newCachedThreadPool(ThreadFactory)} to create a
     * thread pool, reusing an existing thread if available. Otherwise create a
     * new thread.
     */
    public static final String CACHED = "cached";
    /** Use {@link Executors#newFixedThreadPool(int, ThreadFactory)}. */
    public static final String FIXED = "fixed";
    /**
     * Use {@link Executors#newScheduledThreadPool(int, ThreadFactory)} to create
     * a thread pool that can schedule recurring commands.
     */
    public static final String SCHEDULER = "scheduler";
    /**
     * Creates an {@link ExecutorService} that creates a single worker thread to
     * operate off an unbounded queue.
     */
    public static final String SINGLE = "single";


    /**
     * Creates a new {@link ExecutorService} based on a formatted string such as
     * "type:threadCount".
     *
     * @param executor
     *            specification of the form "type:threadCount".
     * @param baseName
     *            the {@link ThreadFactory}'s base name
     */
    public static ExecutorService newExecutor(final String executor, final String baseName) {
        // known executors
        String executor_ = CACHED;
        // default thread count only used by fixed executors
        int threadCount = 4;

        // The spec is "type:count", for example "fixed:8". executor must be non-null.
        final int separatorIndex = executor.indexOf(':');

        if (separatorIndex >= 0) {
            executor_ = executor.substring(0, separatorIndex);

            try {
                // An unparsable count, as in "fixed:x", keeps the default of 4. A count of 0 or
                // less makes newFixedThreadPool throw IllegalArgumentException.
                threadCount = Integer.parseInt(executor.substring(separatorIndex + 1));
            } catch (final Exception ignored) { }
        } else {
            // Without a colon the whole string is the type and the count stays 4.
            executor_ = executor;
        }

        // The thread count matters only for the fixed type.
        if (SINGLE.equals(executor_   )) {
            return newSingleExecutor (baseName);
        } else if (CACHED.equals(executor_)) {
            return newCachedExecutor (baseName);
        } else if (FIXED.equals(executor_)) {
            return newFixedExecutor  (threadCount, baseName);
        } else {
            // An unknown type falls back to a cached pool.
            return newCachedExecutor(baseName);
        }
    }

    /**
     * The type part is not checked in effect: both paths build a scheduled pool of threadCount
     * threads, so "scheduler:2" and "other:2" are the same.
     */
    public static ScheduledExecutorService newScheduledExecutor(final String s, final String baseName) {
        String executor = SCHEDULER;
        int threadCount = 4;

        final int index = s.indexOf(':');

        if (index >= 0) {
            executor = s.substring(0, index);
            try {
                threadCount = Integer.parseInt(s.substring(index + 1));
            } catch (final Exception ignored) { }
        } else {
            executor = s;
        }

        if (SCHEDULER.equals(executor)) {
            return newScheduledPool(threadCount, baseName);
        }

        return newScheduledPool(threadCount, baseName);
    }

    public static ExecutorService newCachedExecutor(final String baseName) {
        return Executors.newCachedThreadPool(new NamedThreadFactory(baseName));
    }

    public static ExecutorService newFixedExecutor(final int threadCount, final String baseName) {
        return Executors.newFixedThreadPool(threadCount, new NamedThreadFactory(baseName));
    }

    public static ExecutorService newSingleExecutor(final String baseName) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(baseName));
    }

    public static ScheduledExecutorService newScheduledPool(final int threadCount, final String baseName) {
        return Executors.newScheduledThreadPool(threadCount, new NamedThreadFactory(baseName));
    }

    // constructor
    private ExecutorFactory() {
    }

}
