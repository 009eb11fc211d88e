package com.quanoria.concurrent;

final class TimeSliceWorker implements Runnable {

    final QueuedScheduler pool;

    /** Index of the first task this worker runs. */
    private final int offset;
    private long busyTime = 0, periodTotal = 0;
    private volatile boolean stopRequested = false;

    public TimeSliceWorker(final QueuedScheduler pool, final int offset) {
        this.pool  = pool;
        this.offset   = offset;
        stopRequested = false;
    }

    public void requestStop() {
        this.stopRequested = true;
    }

    @Override
    public void run() {
        while (!pool.terminated) {
            final long beginTime = System.currentTimeMillis();
            // run every stepping-th task, starting at this worker's offset
            final Runnable[] tasks = pool.queue.getTasks();

            int i = offset;
            final int length = tasks.length;
            // With 3 workers, the one at offset 1 runs tasks 1, 4, 7 and so on. Zero workers is
            // treated as 1.
            final int stepping = Math.max(1, pool.workerCount);
            while (i < length) {
                final Runnable runnable = tasks[i];

                if (runnable == null) {
                } else {
                    // each task runs under its own lock
                    synchronized (runnable) {
                        try {
                            runnable.run();
                        } catch (final RuntimeException ignored) { }
                    }
                }
                i += stepping;
            }

            final long endTime = System.currentTimeMillis();
            // With a 50 ms interval and 12 ms of work this is 37 ms. The sleep is never shorter
            // than minSleepInterval.
            final long sleep = pool.sleepInterval - (endTime - beginTime) - 1;

            busyTime += endTime - beginTime;
            periodTotal += pool.sleepInterval;

            final boolean adjust;
            synchronized (pool) {
                adjust = endTime >= pool.nextAdjust;
                if (adjust) {
                    pool.nextAdjust = endTime + pool.adjustInterval;
                }
            }
            if (adjust) {
                // adjust the worker count by the measured load in percent
                // Load in percent: 30 ms busy over 100 ms of intervals is 30. sleepInterval must
                // be positive, or this divides by zero.
                final long load = 100 * busyTime / periodTotal;
                if (load > pool.highLoad) {
                    pool.addWorker();
                } else if (load < pool.lowLoad) {
                    pool.removeWorker();
                }
                busyTime = 0;
                periodTotal = 0;
            }

            try {
                Thread.sleep(Math.max(pool.minSleepInterval, sleep));
            } catch (final Exception ignored) { }

            // Checked only after the sleep, so a stopping worker still finishes a full round and a
            // sleep.
            if (stopRequested) {
                break;
            }
        }
    }

}
