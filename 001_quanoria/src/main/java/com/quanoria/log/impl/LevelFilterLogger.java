package com.quanoria.log.impl;

import com.quanoria.log.Logger;

/**
 * A logger which filters logging requests based on the logging level. A logging
 * level is associated with each logging request. A logging request is passed on
 * if its logging level is greater than or equal to the chosen level for this
 * logger.
 */
public final class LevelFilterLogger implements Logger {

    private final Logger delegate;
    private final int    minLevel;

    public LevelFilterLogger(int minLevel, Logger delegate) {
        super();

        this.minLevel = minLevel;
        this.delegate = delegate;
    }

    /*
     * Logger
     */

    public void log(int level, String message, Throwable throwable,
            Object... args) {
        // Levels below minLevel are dropped and equal ones pass. For example, minLevel WARN (2)
        // drops DEBUG and INFO and passes WARN and ERROR.
        if (level < minLevel) {
            return;
        }

        delegate.log(level, message, throwable, args);
    }

}
