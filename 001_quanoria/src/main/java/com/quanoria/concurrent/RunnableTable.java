/*
 * Owns the growable tasks array that workers read, plus an IndexPool of its free slots. schedule,
 * synchronized on the table, grows the array when needed and wraps the command in a
 * QueueTaskFutureC.
 */
package com.quanoria.concurrent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;

final class RunnableTable {

    final AdaptiveScheduledExecutor pool;

    volatile Runnable[] tasks;
    IndexPool indexPool;
    AtomicLong count;

    RunnableTable(final AdaptiveScheduledExecutor pool) {
        this.pool = pool;

        tasks = new Runnable[0];
        indexPool = new IndexPool(this);

        count = new AtomicLong(0);
    }


    public Runnable[] getTasks() {
        return tasks;
    }


    public synchronized ScheduledFuture schedule(final Runnable command) {
        // Example: 16 slots with count 16 become a 32-slot array, and indices 16 to 31 go to the
        // pool before the new array is published.
        if (count.get() >= tasks.length) {
            // grow by 16 slots
            indexPool.fillRange(tasks.length, 16);
            Runnable[] newArr = new Runnable[tasks.length + 16];
            System.arraycopy(tasks, 0, newArr, 0, tasks.length);
            tasks = newArr;
        }
        return new QueueTaskFutureC(this, command);
    }

}
