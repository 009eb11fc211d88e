package com.quanoria.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class QueueTaskFutureC implements ScheduledFuture
{
    private int slot;

    final RunnableTable queue;

    public QueueTaskFutureC(final RunnableTable queue, final Runnable task)
    {
        this.queue = queue;

        // Count is raised before an index is taken from indexPool.
        queue.count.incrementAndGet();

        this.slot = queue.indexPool.take();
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
            this.queue.indexPool.recycle(this.slot);
        }

        this.queue.count.decrementAndGet();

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

    public int compareTo(final Object o)
    {
        // Delegates to compareDelay, which throws, so these futures cannot be ordered.
        return this.compareDelay((Delayed) o);
    }
}
