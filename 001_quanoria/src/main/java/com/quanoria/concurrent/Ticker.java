/*
 * Runs a pacing loop for AdaptiveScheduledExecutor until shutdownFlag is set. Each round installs
 * a fresh RunnableArrayIterator over the current task array as taskSource and wakes every thread
 * waiting on the owner's lock. It then sleeps the rest of targetPeriod, but never less than
 * minSleep.
 */
package com.quanoria.concurrent;

final class Ticker implements Runnable
{
    final AdaptiveScheduledExecutor owner;

    Ticker(final AdaptiveScheduledExecutor owner)
    {
        this.owner = owner;
    }

    public void run()
    {
        while (!this.owner.shutdownFlag)
        {
            this.owner.taskSource = new RunnableArrayIterator(this.owner, this.owner.taskTable.getTasks());

            final long start = System.currentTimeMillis();

            synchronized (this.owner.lock)
            {
                try
                {
                    /* Wake up threads waiting on the lock: */
                    this.owner.lock.notifyAll();
                }
                catch (Exception e) {}
            }

            final long elapsed = System.currentTimeMillis() - start;

            try
            {
                // elapsed covers only the notify step, e.g. targetPeriod 50 with 2 ms elapsed
                // sleeps 48.
                Thread.sleep(Math.max((this.owner.targetPeriod - elapsed), this.owner.minSleep));
            }
            catch (Exception e) {}
        }
    }
}
