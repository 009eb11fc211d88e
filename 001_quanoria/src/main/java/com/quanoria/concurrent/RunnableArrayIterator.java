/*
 * Hands out the non-null entries of a fixed Runnable array from the last index down, and returns
 * null once the cursor passes 0. The atomic cursor lets several threads call next, with each index
 * going to exactly one caller.
 */
package com.quanoria.concurrent;

import java.util.concurrent.atomic.AtomicInteger;

final class RunnableArrayIterator implements RunnableSupplier {

    final AdaptiveScheduledExecutor pool;

    private final Runnable[] tasks;
    private AtomicInteger cursor;

    public RunnableArrayIterator(final AdaptiveScheduledExecutor pool, final Runnable[] tasks) {
        this.pool   = pool;
        this.tasks  = tasks;
        this.cursor = new AtomicInteger(tasks.length);
    }


    /** @return null if no task exist. */
    public Runnable next() {
        Runnable task;
        int i;
        do {
            i = cursor.decrementAndGet();
            if (i < 0) return null;

            task = tasks[i];
        } while (task == null);
        return task;
    }

}
