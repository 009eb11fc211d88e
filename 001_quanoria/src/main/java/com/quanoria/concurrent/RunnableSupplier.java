package com.quanoria.concurrent;

/**
 * Hands out tasks one at a time to worker threads.
 */
interface RunnableSupplier {

    /** @return null if no more tasks exist (all have been given out). */
    Runnable next();

}
