/*
 * Prints each log statement as one line to a PrintStream, System.out by default, then any
 * throwable's stack trace, then flushes; log is synchronized so concurrent statements do not
 * interleave.
 */
package com.quanoria.app.uv.downloader.support.logging;

import com.quanoria.log.Logger;
import java.io.PrintStream;

/**
 * Writes log statements to console or its analogue.
 */
public final class ConsoleLogger implements Logger {

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	private final PrintStream out;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public ConsoleLogger() {
		this(System.out);
	}

	/**
	 * Constructor.
	 * 
	 * @param out
	 *            stream for output
	 */
	public ConsoleLogger(final PrintStream out) {
		this.out = out;
	}

	//-------------------------------------------------------------------------
	// Logger interface
	//-------------------------------------------------------------------------

	@Override
	public synchronized void log(final int level, final String message, final Throwable t,
			final Object... args) {
		// The level indexes LEVEL_LABELS directly, so a level outside that array's range throws
		// before anything is printed.
		out.print(LEVEL_LABELS[level]);
		out.print(message);
		out.print(" ");
		// Arguments follow the message and a space, joined by ", "; with args a and b the line
		// ends "msg a, b", and with none only the space remains.
		for (int i = 0, n = args.length; i < n; i++) {
			out.print(args[i]);
			if (i < n - 1) {
				out.print(", ");
			}
		}
		out.println();
		if (t != null) {
			t.printStackTrace(out);
		}
		out.flush();
	}

}
