package com.quanoria.log.impl;

import com.quanoria.log.Logger;

import java.text.DateFormat;
import java.util.Date;

/**
 * A logger that prefixes each message with a timestamp. By default the
 * timestamp uses a short date style and a medium time style.
 * 
 * @see DateFormat
 */
public final class TimestampLogger implements Logger {

    private final Logger     delegate;
    private final DateFormat dateFormat;

    public TimestampLogger(Logger delegate) {
        // Uses the default locale's SHORT date and MEDIUM time styles.
        this(DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.MEDIUM), delegate);
    }

    public TimestampLogger(DateFormat df, Logger delegate) {
        super();

        this.dateFormat = df;
        this.delegate = delegate;
    }

    /*
     * Logger
     */

    public void log(int level, String message, Throwable throwable,
            Object... args) {
        // The timestamp is prepended with no separator, so the message should bring its own
        // leading space, as PrefixLogger's prefix does.
        final String timestamp;
        synchronized (dateFormat) {
            timestamp = dateFormat.format(new Date());
        }
        delegate.log(level, timestamp + message, throwable, args);
    }

}
