package com.quanoria.concurrent;

/**
 * Worker that waits on the executor's lock and, once notified, runs every task
 * the executor's current task source hands out.
 *
 */
final class WorkerThread implements Runnable {

    final AdaptiveScheduledExecutor pool;

    // State
    private volatile boolean stopRequested;


    public WorkerThread(final AdaptiveScheduledExecutor pool) {
        this.pool          = pool;
        this.stopRequested = false;
    }


    public void requestStop() {
        this.stopRequested = true;
    }


    public void run() {
        // The stop and shutdown flags are checked only between rounds, never during one.
        while (!stopRequested && !pool.shutdownFlag) {
            Runnable task;
            synchronized (pool.lock) {
                // wait until notified
                try {
                    // Interrupts and other exceptions are ignored, and the worker goes on to fetch
                    // tasks anyway.
                    pool.lock.wait();
                } catch (final Exception ignored) { }
            }

            // try to get a task (may be taken by other worker)
            task = pool.taskSource.next();

            while (task != null) {
                // Locking on the task keeps two threads from running the same task at once.
                synchronized (task) {
                    try {
                        task.run();
                    } catch (final RuntimeException ignored) { }
                }

                // fetch next task.
                task = pool.taskSource.next();
            }
        }
    }

}
