package com.quanoria.log;

/**
 * A simple logger interface. The logging levels are as follows:
 * 
 * <pre>
 * DEBUG &lt; INFO &lt; WARN &lt; ERROR
 * </pre>
 */
public interface Logger {

    /**
     * Indexed by level, so the levels must stay 0..3 in this order. ConsoleLogger uses the level
     * directly as an array index, and any other value throws.
     */
    String[] LEVEL_LABELS = { " [DEBUG] ", " [ INFO] ", " [ WARN] ", " [ERROR] " };
    int      DEBUG        = 0;
    int      INFO         = 1;
    int      WARN         = 2;
    int      ERROR        = 3;

    /**
     * Writes a message, an optional cause and optional arguments for the given
     * level.
     * 
     * @param level
     *            the logging level, one of {@code DEBUG}, {@code INFO},
     *            {@code WARN} and {@code ERROR}
     * 
     * @param message
     *            the message to write
     * 
     * @param throwable
     *            an optional exception
     * 
     * @param args
     *            optional arguments
     */
    void log(int level, String message, Throwable throwable, Object... args);

}
