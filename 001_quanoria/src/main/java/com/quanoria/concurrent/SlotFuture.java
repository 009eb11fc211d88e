/*
 * Handle for one task in AdaptiveScheduler's slot array. Building it writes the command into its
 * slot and counts it, and cancel clears the slot again, both under the owner's lock. Every other
 * Future method throws UnsupportedOperationException, and so does compareTo, through compareDelay.
 */
package com.quanoria.concurrent;

import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class SlotFuture implements ScheduledFuture
{
    /**
     * Index into owner.tasks chosen by scheduleAtFixedRate.
     */
    private final int slot;

    private final Runnable command;

    private boolean cancelled;

    final AdaptiveScheduler owner;

    public SlotFuture(final AdaptiveScheduler owner, final Runnable command, final int slot)
    {
        this.owner = owner;
        this.slot  = slot;
        this.command = command;

        /* Insert task into queue: */
        synchronized (this.owner.lock)
        {
            this.owner.tasks[slot] = command;
            this.owner.taskCount++;
        }
    }

    public boolean cancel(final boolean mayInterruptIfRunning)
    {
        synchronized (this.owner.lock)
        {
            // Clears only when this future has not cancelled yet and the slot still holds its own
            // command, so a second cancel, or one after the slot was reused, leaves taskCount
            // unchanged.
            if (!this.cancelled && this.owner.tasks[this.slot] == this.command)
            {
                this.cancelled = true;
                this.owner.tasks[this.slot] = null;
                this.owner.taskCount--;
            }
        }

        // Returns true whether or not anything was removed.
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
        return this.compareDelay((Delayed) o);
    }
}
