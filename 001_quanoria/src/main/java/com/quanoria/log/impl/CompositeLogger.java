package com.quanoria.log.impl;

import com.quanoria.log.Logger;

/**
 * A composite logger. For each {@link #log(int, String, Throwable, Object[])}
 * this logger acts as a dispatcher and forwards the method call to its
 * delegates.
 */
public final class CompositeLogger implements Logger {

    /**
     * Held exactly as passed in; this class makes no copy of the array.
     */
    private final Logger[] loggers;

    public CompositeLogger(Logger[] loggers) {
        super();

        this.loggers = loggers;
    }

    /*
     * Logger
     */

    public void log(int level, String message, Throwable throwable,
            Object... args) {
        // Delegates are called in array order. An exception from one of them skips the rest.
        for (Logger logger : loggers) {
            logger.log(level, message, throwable, args);
        }
    }

}
