package com.quanoria.app.uv.downloader.support.logging;

import com.quanoria.log.Logger;

/**
 * "Sends" log statements to all contained loggers.
 */
public final class CompositeLogger implements Logger {

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	private final Logger[] loggers;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param loggers
	 *            loggers to delegate log statements to
	 */
	public CompositeLogger(final Logger[] loggers) {
		this.loggers = loggers;
	}

	//-------------------------------------------------------------------------
	// Logger interface
	//-------------------------------------------------------------------------

	@Override
	public void log(final int level, final String message, final Throwable t, final Object... args) {
		for (Logger logger : loggers) {
			logger.log(level, message, t, args);
		}
	}

}
