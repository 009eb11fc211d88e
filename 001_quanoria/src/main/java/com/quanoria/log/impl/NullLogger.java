package com.quanoria.log.impl;

import com.quanoria.log.Logger;

/**
 * A logger that discards all logging requests.
 */
public final class NullLogger implements Logger {

    /**
     * Ignores every argument, including nulls, so callers need no checks.
     */
    public void log(int level, String message, Throwable throwable,
            Object... args) {
    }

}
