/*
 * Runs in its own thread for an AdaptiveScheduler, running its share of the shared task array on
 * each pass and then sleeping out the rest of sleepInterval. It tracks how busy it was and, when
 * the owner's adjust time comes, asks the owner to grow or shrink the pool. It ends when the owner
 * terminates or after stop.
 */
package com.quanoria.concurrent;

final class Worker implements Runnable
{
    private final int slotOffset;

    private long busyTime     = 0;
    private long periodTime   = 0;

    private volatile boolean stopRequested = false;

    final AdaptiveScheduler owner;

    public Worker(final AdaptiveScheduler owner, final int slotOffset)
    {
        this.owner         = owner;
        this.busyTime      = 0;     // busy time during one period, for load balancing
        this.periodTime    = 0;     // the period elapsed aka load counted
        this.stopRequested = false; // flagged on removing the worker

        this.slotOffset    = slotOffset;

        this.stopRequested = false;
    }

    public void stop()
    {
        this.stopRequested = true;
    }

    public void run()
    {
        while (!this.owner.terminated)
        {
            final long startTime  = System.currentTimeMillis();

            /* Process registered tasks: */
            final Runnable[] tasks    = this.owner.tasks;
            final int length          = tasks.length;
            // With 3 workers, offset 1 runs slots 1, 4, 7; the floor of 1 keeps the loop moving if
            // the count reads 0.
            final int incrUnit        = Math.max(1, this.owner.workerCount);

            for (int slot = this.slotOffset; slot < length; slot += incrUnit)
            {
                final Runnable task = tasks[slot];

                if (task != null)
                {
                    // Locking on the task stops two workers from running it at once; a
                    // RuntimeException from it is dropped so the pass goes on.
                    synchronized (task)
                    {
                        try
                        {
                            task.run();
                        }
                        catch (final RuntimeException ignored)
                        {
                        }
                    }
                }
            }

            final long endTime  = System.currentTimeMillis();
            final long duration = endTime - startTime;

            /* Sleep if we finished before time: */
            final long remaining = (this.owner.sleepInterval - duration - 1);

            // E.g. 100 passes of 40 ms at sleepInterval 50 give 4000 over 5000, a load of 80,
            // which is above highLoad 60, so a worker is added.
            this.busyTime   += duration;
            this.periodTime += this.owner.sleepInterval;

            final boolean adjust;
            // Testing and advancing nextAdjust under the owner's monitor lets only one worker act
            // on each adjust time.
            synchronized (this.owner)
            {
                adjust = endTime >= this.owner.nextAdjust;
                if (adjust)
                {
                    this.owner.nextAdjust = endTime + this.owner.adjustInterval;
                }
            }
            if (adjust)
            {
                final long currentLoad = this.busyTime * 100 / this.periodTime;

                if (currentLoad > this.owner.highLoad)
                {
                    this.owner.addWorker();
                }
                else
                if (currentLoad < this.owner.lowLoad)
                {
                    this.owner.removeWorker();
                }

                this.busyTime   = 0;
                this.periodTime = 0;
            }

            try
            {
                // A 12 ms pass at 50 sleeps 37 ms; a 60 ms pass gives -11, so minSleepInterval
                // applies.
                Thread.sleep(Math.max((this.owner.minSleepInterval), remaining));
            }
            catch (Exception ignored)
            {
            }

            // Checked after the sleep, so a removed worker finishes its current pass and sleep
            // before it exits.
            if (this.stopRequested)
            {
                break;
            }
        }
    }
}
