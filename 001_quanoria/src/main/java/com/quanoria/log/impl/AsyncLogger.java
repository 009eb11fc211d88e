package com.quanoria.log.impl;

import com.quanoria.log.Logger;

import java.util.concurrent.Executor;

/**
 * An asynchronous logger. For each request, an internal task is created and
 * dispatched by means of the given Executor instance to perform the actual
 * logging.
 */
public final class AsyncLogger implements Logger {

    private final Executor executor;
    /**
     * Package-private so that LogTask can reach it.
     */
    final Logger           delegate;

    public AsyncLogger(Executor executor, Logger delegate) {
        super();

        this.executor = executor;
        this.delegate = delegate;
    }

    /*
     * Logger
     */

    public void log(int level, String message, Throwable throwable,
            Object... args) {
        // Returns once the task is handed over. Ordering, threading and failure handling all
        // depend on the executor.
        executor.execute(new LogTask(this, level, message, throwable, args));
    }

}
