package com.quanoria.log.impl;

import com.quanoria.log.Logger;

/**
 * A logger that prefixes each message with a topic. A prefix will have the
 * following look and feel:
 * 
 * <pre>
 * [prefix] 
 * </pre>
 * 
 * Thus, an example of a prefixed message will look like this:
 * 
 * <pre>
 * [prefix] This is an example of a prefixed message.
 * </pre>
 */
public final class PrefixLogger implements Logger {

    private final Logger delegate;
    private final String prefix;

    public PrefixLogger(String topic, Logger delegate) {
        super();

        // Built once. The surrounding spaces separate it from the timestamp before it and the
        // message after, so topic "net" gives " [net] ".
        this.prefix = " [" + topic + "] ";
        this.delegate = delegate;
    }

    /*
     * Logger
     */

    public void log(int level, String message, Throwable throwable,
            Object... args) {
        delegate.log(level, prefix + message, throwable, args);
    }

}
