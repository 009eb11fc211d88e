package com.quanoria.log.impl;

import com.quanoria.log.Logger;

public final class Loggers {

    /**
     * One shared stateless instance serves every caller.
     */
    private static final Logger NULL_LOGGER = new NullLogger();

    /**
     * Returns a logger which discards all logging requests.
     * 
     * @return a logger which discards all logging requests
     */
    public static Logger getNullLogger() {
        return NULL_LOGGER;
    }

    /**
     * Creates a logger with default settings.
     * 
     * <p>
     * The logger writes to {@code System.out}.
     * 
     * @param loggingLevel
     *            one of {@code DEBUG, INFO, WARN, ERROR}
     * 
     * @param prefix
     *            prefix written on each logged message
     * 
     * @return a logger with default settings
     */
    public static Logger create(int loggingLevel, String prefix) {
        // The order matters. Filtering runs first, so dropped requests are never timestamped or
        // prefixed. Console lines read: level label, timestamp, " [prefix] ", message.
        return new LevelFilterLogger(loggingLevel, new PrefixLogger(prefix,
                new TimestampLogger(new ConsoleLogger())));
    }

    /**
     * Creates a logger that filters by level, prefixes all messages with a
     * timestamp and the given {@code prefix} and writes to the given delegate
     * logger.
     *
     * @param loggingLevel
     *            one of {@code DEBUG}, {@code INFO}, {@code WARN} and
     *            {@code ERROR}
     *
     * @param prefix
     *            the prefix written on each logged message
     *
     * @param commonLogger
     *            the common logger
     *
     * @return the logger
     */
    public static Logger create(int loggingLevel, String prefix,
            Logger commonLogger) {
        // Same chain as above but ending at commonLogger, so several prefixed loggers can share
        // one sink.
        return new LevelFilterLogger(loggingLevel, new PrefixLogger(prefix,
                new TimestampLogger(commonLogger)));
    }

    private Loggers() {
        super();
    }

}
