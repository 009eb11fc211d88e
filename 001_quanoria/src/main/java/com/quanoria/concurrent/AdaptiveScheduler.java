/*
 * Runs repeating tasks on a self-sizing pool of Worker threads that all share one flat array of
 * task slots. The first scheduleAtFixedRate call starts minWorkers workers. Each call then puts
 * the task in a free slot, or grows the array by eight; a SlotFuture does the write under lock and
 * later clears it on cancel. Each worker walks the array with a stride equal to the worker count
 * and sleeps between passes. Workers also check their own load now and then and call addWorker or
 * removeWorker. shutdown only sets the flag that ends the workers' loops, and the other executor
 * methods throw UnsupportedOperationException.
 */
package com.quanoria.concurrent;

import java.util.Collection;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class AdaptiveScheduler implements ScheduledExecutorService
{
    /**
     * Target length of one worker pass plus its sleep, in milliseconds; Worker also adds it to its
     * period total, the denominator of its load figure.
     */
    long sleepInterval    = 50;
    /**
     * Lower bound for a worker's sleep, used when a pass runs past sleepInterval.
     */
    long minSleepInterval = 10;

    private int  minWorkers      = 1; // at least one worker at all
    private int  maxWorkers      = 32;
    /**
     * Milliseconds between load checks; addWorker and Worker both move nextAdjust ahead by this
     * amount.
     */
    long adjustInterval = 5*1000;    // adjust check every 5 seconds
    /**
     * Load percentages: a worker below lowLoad asks for a worker to be removed, and one above
     * highLoad asks for another.
     */
    int  lowLoad        = 10;
    int  highLoad       = 60;

    /**
     * Guards slot writes and taskCount; SlotFuture takes it on insert and on cancel.
     */
    final Object   lock         = new Object();
    /**
     * Volatile so workers, which read it without the lock, see the array replaced on growth; null
     * entries are free slots.
     */
    volatile Runnable[] tasks   = new Runnable[0]; // schedule here
    int            taskCount    = 0;

    private ThreadFactory threadFactory  = null;
    private Stack<Worker> workers = null;

    /**
     * Volatile because every worker reads it on each pass as its stride.
     */
    volatile int  workerCount = 0;
    volatile long nextAdjust  = 0;

    volatile boolean terminated = false;

    public AdaptiveScheduler()
    {
        this.threadFactory = new AdaptiveThreadFactory(this);
        this.workers       = new Stack<Worker>();
        this.nextAdjust    = System.currentTimeMillis();
    }

    public final void setMaxWorkers(final int maxWorkers)
    {
        this.maxWorkers = maxWorkers;
    }

    public final void setMinWorkers(final int minWorkers)
    {
        this.minWorkers = minWorkers;
    }

    public final void setMinSleepInterval(final long minSleepInterval)
    {
        this.minSleepInterval = minSleepInterval;
    }

    public final void setSleepInterval(final long sleepInterval)
    {
        this.sleepInterval = sleepInterval;
    }

    public final void setLoadThresholds(final int lowLoad, final int highLoad)
    {
        this.lowLoad  = lowLoad;
        this.highLoad = highLoad;
    }

    public final void setAdjustInterval(final long adjustInterval)
    {
        this.adjustInterval = adjustInterval;
    }

    /**
     * initialDelay, period and unit are not read; how often a task runs follows sleepInterval and
     * the worker passes.
     */
    public synchronized ScheduledFuture<?> scheduleAtFixedRate(final Runnable command,
                                                               final long initialDelay,
                                                               final long period,
                                                               final TimeUnit unit)
    {
        if (this.isShutdown())
        {
            throw new RejectedExecutionException("Scheduler was shut down");
        }

        /* Add workers if not already available: */
        if (this.workerCount == 0)
        {
            // Only the first call with no workers starts them; addWorker stops early once
            // maxWorkers is reached.
            for (int i = 0; i < this.minWorkers; i++)
            {
                this.addWorker();
            }
        }

        /* Find free slot: */
        if (this.taskCount < this.tasks.length)
        {
            // taskCount below the length means some slot is null, and the first one found gets the
            // task; if the scan finds none, null is returned.
            for (int index = 0, length = tasks.length; index < length; index++)
            {
                if (tasks[index] == null)
                {
                    return new SlotFuture(this, command, index);
                }
            }

            return null;
        }

        /* Otherwise extend the queue: */
        final Runnable newTasks[] = new Runnable[this.tasks.length + 8];

        System.arraycopy(this.tasks, 0, newTasks, 0, this.tasks.length);

        this.tasks = newTasks;

        return new SlotFuture(this, command, this.taskCount);
    }

    public boolean isShutdown()
    {
        return this.isTerminated();
    }

    public boolean isTerminated()
    {
        return this.terminated;
    }

    public void shutdown()
    {
        this.terminated = true;
    }

    public List<Runnable> shutdownNow()
    {
        throw new UnsupportedOperationException();
    }

    public ScheduledFuture<?> schedule(final Runnable command, final long delay, final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public <V> ScheduledFuture<V> schedule(final Callable<V> callable, final long delay, final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(final Runnable command,
                                                     final long initialDelay,
                                                     final long delay,
                                                     final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public boolean awaitTermination(final long timeout, final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks)
    {
        throw new UnsupportedOperationException();
    }

    public <T> List<Future<T>> invokeAll(final Collection<? extends Callable<T>> tasks,
                                         final long timeout,
                                         final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks)
    {
        throw new UnsupportedOperationException();
    }

    public <T> T invokeAny(final Collection<? extends Callable<T>> tasks,
                           final long timeout,
                           final TimeUnit unit)
    {
        throw new UnsupportedOperationException();
    }

    public <T> Future<T> submit(final Callable<T> task)
    {
        throw new UnsupportedOperationException();
    }

    public Future<?> submit(final Runnable task)
    {
        throw new UnsupportedOperationException();
    }

    public <T> Future<T> submit(final Runnable task, final T result)
    {
        throw new UnsupportedOperationException();
    }

    public void execute(final Runnable command)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * The new worker's offset is the stack size before the push, so offsets run 0..n-1; e.g. a
     * third worker gets offset 2 and, at stride 3, runs slots 2, 5, 8. Moving nextAdjust ahead
     * gives the larger pool a full interval before the next load check.
     */
    final synchronized void addWorker()
    {
        if (this.workerCount >= maxWorkers)
        {
            return;
        }

        this.nextAdjust = System.currentTimeMillis() + this.adjustInterval;

        final Worker worker = new Worker(this, this.workers.size());

        this.workers.push(worker);
        this.workerCount = this.workers.size();

        this.threadFactory.newThread(worker).start();
    }

    /**
     * Pops the newest worker, which has the highest offset, so offsets 0..n-2 still cover every
     * slot at the new stride; stop only sets a flag, and the thread ends after its current pass
     * and sleep.
     */
    final synchronized void removeWorker()
    {
        if (this.workerCount <= this.minWorkers)
        {
            return;
        }

        final Worker worker = this.workers.pop();

        this.workerCount = this.workers.size();

        worker.stop();
    }
}
