/*
 * Runs repeating tasks on a pool of TimeSliceWorker threads and keeps the tasks in a TaskTable it
 * creates and owns. scheduleAtFixedRate rejects calls after shutdown and starts minWorkers workers
 * on first use. It then hands the task to the table, whose schedule returns the future. addWorker
 * and removeWorker push and pop a stack, refusing at maxWorkers and minWorkers, so the newest
 * worker leaves first. shutdown only sets the terminated flag, and the other executor methods
 * throw UnsupportedOperationException.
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

public final class QueuedScheduler implements ScheduledExecutorService
{
    /**
     * Package-private timing and load settings set through the setters below; this class itself
     * reads only adjustInterval and the worker limits.
     */
    long sleepInterval    = 50;
    long minSleepInterval = 10;

    private int  minWorkers      = 1; // at least one worker at all
    private int  maxWorkers      = 32;
    long adjustInterval = 5*1000;    // adjust check every 5 seconds
    int  lowLoad        = 10;
    int  highLoad       = 60;

    /**
     * Shared task store, built in the constructor with a reference back to this scheduler.
     */
    TaskTable queue = null;

    private ThreadFactory threadFactory  = null;
    private Stack<TimeSliceWorker> workers = null;

    /**
     * Size of the workers stack, volatile so code reading it outside the monitor sees the current
     * count.
     */
    volatile int  workerCount = 0;
    volatile long nextAdjust  = 0;

    volatile boolean terminated = false;

    public QueuedScheduler()
    {
        this.queue         = new TaskTable(this);
        this.threadFactory = new QueuedThreadFactory(this);
        this.workers       = new Stack<TimeSliceWorker>();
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
     * initialDelay, period and unit are not read; only the command reaches the table.
     */
    public ScheduledFuture<?> scheduleAtFixedRate(final Runnable command,
                                                  final long initialDelay,
                                                  final long period,
                                                  final TimeUnit unit)
    {
        if (this.isShutdown())
        {
            throw new RejectedExecutionException("Scheduler was shut down");
        }

        // Only worker bootstrap holds the scheduler's monitor, while queue.schedule locks the
        // table, so scheduling and pool resizing use different locks.
        synchronized (this)
        {
            /* Add bootstrap workers if not already available: */
            if (this.workerCount == 0)
            {
                // With minWorkers 3 and no workers, three threads start here; addWorker returns
                // early once maxWorkers is reached.
                for (int i = 0; i < this.minWorkers; i++)
                {
                    this.addWorker();
                }
            }
        }

        // The table grows if needed and stores the task; cancel on the returned future removes it
        // again.
        return this.queue.schedule(command);
    }

    public boolean isShutdown()
    {
        return this.isTerminated();
    }

    public boolean isTerminated()
    {
        return this.terminated;
    }

    /**
     * Sets terminated only; running workers and stored tasks are left alone here.
     */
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
     * The index passed to the worker is the stack size before the push, so workers get 0, 1, 2 in
     * the order they are created; the thread comes from the QueuedThreadFactory built with this
     * scheduler.
     */
    final synchronized void addWorker()
    {
        if (this.workerCount >= maxWorkers)
        {
            return;
        }

        this.nextAdjust = System.currentTimeMillis() + this.adjustInterval;

        final TimeSliceWorker worker = new TimeSliceWorker(this, this.workers.size());

        this.workers.push(worker);
        this.workerCount = this.workers.size();

        this.threadFactory.newThread(worker).start();
    }

    /**
     * Pops the newest worker and calls requestStop only after workerCount already shows the
     * smaller pool; it never goes below minWorkers.
     */
    final synchronized void removeWorker()
    {
        if (this.workerCount <= this.minWorkers)
        {
            return;
        }

        final TimeSliceWorker worker = this.workers.pop();

        this.workerCount = this.workers.size();

        worker.requestStop();
    }
}
