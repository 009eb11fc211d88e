package com.quanoria.log.impl;

import com.quanoria.log.Logger;

import java.io.PrintStream;

/**
 * A simple implementation of the Logger interface. The logger writes to a given
 * output stream or standard output.
 */
public final class ConsoleLogger implements Logger {

    private final PrintStream out;

    /**
     * Creates a logger with a default output stream ({@code System.out}).
     */
    public ConsoleLogger() {
        this(System.out);
    }

    /**
     * Creates a logger with the given output stream.
     * 
     * @param out
     *            the output stream to write the message to
     */
    public ConsoleLogger(PrintStream out) {
        super();

        this.out = out;
    }

    /*
     * Logger
     */

    public synchronized void log(int level, String message, Throwable throwable,
            Object... args) {
        // The level indexes LEVEL_LABELS directly; a value outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        out.print(LEVEL_LABELS[level]);
        out.print(message);

        // args must not be null. An empty array prints only the message, and args (1, "a") append
        // " 1, a".
        if (args.length > 0) {
            out.print(" ");

            for (int i = 0, l = args.length; i < l; i++) {
                out.print(args[i]);
                if (i < l - 1) {
                    out.print(", ");
                }
            }
        }

        out.println();

        if (throwable != null) {
            // Holding the stream's own lock as well keeps the trace together for other writers
            // that synchronize on the same PrintStream.
            synchronized (out) { // we need to print atomically
                out.println(throwable);

                final StackTraceElement[] elements = throwable.getStackTrace();

                // only the first three frames are printed

                for (int i = 0, l = Math.min(3, elements.length); i < l; i++) {
                    out.print("\tat ");
                    out.print(elements[i]);
                    out.println();
                }
            }
        }

        // Each record is flushed so it appears before the call returns.
        out.flush();
    }

}
