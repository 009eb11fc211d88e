package com.quanoria.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory
{
    private final ThreadGroup group;

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix;

    private final boolean makeDaemons;

    private final int threadPrio;

    /**
     * Constructor.
     * 
     * @param namePrefix
     *            The common numbered prefix for threads names.
     * @param makeDaemons
     *            <code>true</code> - make "daemons", <code>false</code> - make non-"daemon"
     *            threads.
     * @param threadPrio
     *            Thread priority.
     */
    public NamedThreadFactory(String namePrefix, boolean makeDaemons, int threadPrio)
    {
        // Threads join the security manager's group when one is installed, and otherwise the
        // creating thread's group.
        SecurityManager s = System.getSecurityManager();
        this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = namePrefix;
        this.makeDaemons = makeDaemons;
        this.threadPrio = threadPrio;
    }

    /**
     * Constructor.
     * 
     * @param namePrefix
     *            The common numbered prefix for threads names.
     */
    public NamedThreadFactory(String namePrefix)
    {
        // Defaults to daemon threads at normal priority.
        this(namePrefix, true, Thread.NORM_PRIORITY);
    }

    public Thread newThread(final Runnable r)
    {
        // Names run prefix1, prefix2 and so on. The atomic counter keeps the numbers distinct
        // across concurrent calls. A stack size of 0 means no stack size is requested.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);

        // A new thread inherits daemon status and priority from its creator, so both are set
        // explicitly.
        if (t.isDaemon() != makeDaemons)
            t.setDaemon(makeDaemons);
        if (t.getPriority() != threadPrio)
            t.setPriority(threadPrio);

        return t;
    }
}
