/*
 * Holds scheduled tasks in a volatile array, plus an IndexStack of slot indices and a pending
 * count that QueueTaskFuture keeps up to date. schedule grows both by 16 when pending reaches the
 * array length, then lets the new future take a slot.
 */
package com.quanoria.concurrent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicLong;

final class TaskTable
{
    volatile Runnable[]             tasks;
    IndexStack                      slots;

    AtomicLong                      pending;

    final QueuedScheduler scheduler;

    TaskTable(final QueuedScheduler scheduler)
    {
        this.scheduler = scheduler;

        this.tasks = new Runnable[0];
        this.slots = new IndexStack(this);

        this.pending  = new AtomicLong(0);
    }

    public Runnable[] getTasks()
    {
        return this.tasks;
    }

    public synchronized ScheduledFuture schedule(final Runnable task)
    {
        // E.g. an empty table: 0 >= 0, so it grows to 16; with 16 pending it grows to 32.
        if (this.pending.get() >= this.tasks.length)
        {
            this.slots.fillRange(this.tasks.length, 16);

            final Runnable[] newTasks = new Runnable[this.tasks.length + 16];

            System.arraycopy(this.tasks, 0, newTasks, 0, this.tasks.length);

            this.tasks = newTasks;
        }

        return new QueueTaskFuture(this, task);
    }
}
