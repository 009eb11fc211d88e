package com.quanoria.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class QueueTaskFuture implements ScheduledFuture
{
    private int slot;

    final TaskTable queue;

    public QueueTaskFuture(final TaskTable queue, final Runnable task)
    {
        this.queue = queue;

        // Pending is raised before an index is taken. TaskTable.schedule compares pending with the
        // table length to decide on growth.
        queue.pending.incrementAndGet();

        this.slot = queue.slots.take();
        queue.tasks[this.slot] = task;
    }

    /**
     * Repeat calls are harmless: after the first, slot is -1 and the method returns true without
     * touching the table.
     */
    public synchronized boolean cancel(final boolean mayInterruptIfRunning)
    {
        if (this.slot < 0)
        {
            return true; // already canceled
        }

        // The task is cleared before its index is recycled, so the index is handed back empty;
        // both under the table's lock, which schedule holds, so that a take rescanning for free
        // slots cannot hand out the same index a second time, nor a growing table copy the task.
        synchronized (this.queue)
        {
            this.queue.tasks[this.slot] = null;
            this.queue.slots.recycle(this.slot);
        }

        this.queue.pending.decrementAndGet();

        this.slot = -1;

        return true;
    }

    public long getDelay(final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public int compareDelay(final Delayed o)
    {
        throw new UnsupportedOperationException();
    }

    public Object get()
    {
        throw new UnsupportedOperationException();
    }

    public Object get(final long timeout, final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isCancelled()
    {
        throw new UnsupportedOperationException();
    }

    public boolean isDone()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Delegates to compareDelay, which throws, so these futures cannot be ordered.
     */
    public int compareTo(final Object o)
    {
        return this.compareDelay((Delayed) o);
    }
}
