/*
 * Runs scheduled commands on a pool of worker threads kept between a minimum and a maximum count.
 * scheduleAtFixedRate refuses work after shutdown, starts minThreads workers when none exist, and
 * passes the command to the RunnableTable, whose future it returns. The worker stack and
 * workerCount change only in methods synchronized on this executor, while workers block on the
 * separate lock object and pull tasks from taskSource. Apart from scheduleAtFixedRate, shutdown
 * and the two status queries, every ExecutorService method throws UnsupportedOperationException.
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

/**
 * ScheduledExecutorService that runs its tasks repeatedly on a pool of worker
 * threads; only scheduleAtFixedRate is supported.
 */
public class AdaptiveScheduledExecutor implements ScheduledExecutorService {

    long targetPeriod = 50, minSleep = 10;

    /**
     * Pool bounds: addWorker does nothing at maxThreads workers, and removeWorker does nothing at
     * minThreads or fewer. With minThreads 0, scheduleAtFixedRate starts no worker and no Ticker.
     */
    private int minThreads = 1, maxThreads = 32;
    /**
     * Milliseconds: a worker added at time T moves nextAdjustTime to T + 5000 by default.
     */
    private long idleCheckInterval = 5000;
    private int lowLoadThreshold = 10, highLoadThreshold = 60;

    RunnableTable taskTable = null;
    private ThreadFactory threadFactory = null;
    private Stack<WorkerThread> workers = null;
    private volatile int workerCount = 0;
    private volatile long nextAdjustTime = 0;

    volatile RunnableSupplier taskSource = null;
    volatile boolean shutdownFlag = false;
    /**
     * Workers call wait on this object and stay blocked until it is notified. It is separate from
     * the executor's own monitor, which guards the worker stack.
     */
    final Object lock = new Object();


    public AdaptiveScheduledExecutor() {
        taskTable = new RunnableTable(this);
        threadFactory = new ThreadFactoryImpl(this);
        workers = new Stack<WorkerThread>();
        nextAdjustTime = System.currentTimeMillis();
    }


    public final void setMaxThreads(final int max) {
        maxThreads = max;
    }

    public final void setMinThreads(final int min) {
        minThreads = min;
    }

    public final void setMinSleep(final long min) {
        minSleep = min;
    }

    public final void setTargetPeriod(final long ms) {
        targetPeriod = ms;
    }

    public final void setLoadThresholds(final int lowLoad, final int highLoad) {
        lowLoadThreshold = lowLoad;
        highLoadThreshold = highLoad;
    }

    public final void setIdleCheckInterval(final long ms) {
        idleCheckInterval = ms;
    }


    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        if (isShutdown()) {
            throw new RejectedExecutionException("Scheduler was shut down");
        }

        // Synchronized so that two first callers cannot both see zero workers and each start
        // minThreads; the nested addWorker calls take the same reentrant monitor.
        synchronized (this) {
            if (workerCount == 0) {
                for (int i = 0; i < minThreads; i++) {
                    addWorker();
                }
            }
        }
        return taskTable.schedule(command);
    }


    // --------------------------
    // ScheduledExecutorService
    // --------------------------
    public boolean isShutdown() {
        // Both status queries report only the flag set by shutdown, so they turn true at once
        // while worker threads may still be running.
        return isTerminated();
    }

    public boolean isTerminated() {
        return shutdownFlag;
    }

    public void shutdown() {
        shutdownFlag = true;
    }

    public List<Runnable> shutdownNow() {
        throw new UnsupportedOperationException();
    }

    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) {
        throw new UnsupportedOperationException();
    }

    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) {
        throw new UnsupportedOperationException();
    }

    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) {
        throw new UnsupportedOperationException();
    }

    public <T> Future<T> submit(Callable<T> task) {
        throw new UnsupportedOperationException();
    }

    public Future<?> submit(Runnable task) {
        throw new UnsupportedOperationException();
    }

    public <T> Future<T> submit(Runnable task, T result) {
        throw new UnsupportedOperationException();
    }

    public void execute(Runnable command) {
        throw new UnsupportedOperationException();
    }


    // -----------------------------
    // Private
    // -----------------------------

    private synchronized void addWorker() {
        // Example: with minThreads 40 and maxThreads 32, the start-up loop adds 32 workers, and
        // the other eight calls return here.
        if (workerCount >= maxThreads) {
            return;
        }

        if (workerCount == 0) {
            // first worker - start the ticker thread
            new Thread(new Ticker(this)).start();
        }

        // postpone the next adjustment
        nextAdjustTime = System.currentTimeMillis() + idleCheckInterval;

        WorkerThread worker = new WorkerThread(this);
        workers.push(worker);
        workerCount = workers.size();
        // The stack keeps the Runnable rather than the Thread, so a worker is later stopped only
        // through requestStop.
        threadFactory.newThread(worker).start();
    }


    private synchronized void removeWorker() {
        if (workerCount <= minThreads) {
            return;
        }

        WorkerThread worker = workers.pop();
        workerCount = workers.size();

        // This only sets the worker's flag. The worker leaves its loop after its next wake-up and
        // task run, and may stay blocked in wait until the lock is notified.
        worker.requestStop();
    }

}
