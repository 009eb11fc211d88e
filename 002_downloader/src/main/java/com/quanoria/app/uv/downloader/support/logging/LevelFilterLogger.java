package com.quanoria.app.uv.downloader.support.logging;

import com.quanoria.log.Logger;

/**
 * Filters log statements by their level.
 */
public final class LevelFilterLogger implements Logger {

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	private final Logger delegate;
	private final int minLevel;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param minLevel
	 *            minimal log level in level ascending order
	 * @param delegate
	 *            Logger for actual log
	 */
	public LevelFilterLogger(final int minLevel, final Logger delegate) {
		this.minLevel = minLevel;
		this.delegate = delegate;
	}

	//-------------------------------------------------------------------------
	// Logger interface	
	//-------------------------------------------------------------------------

	@Override
	public void log(final int level, final String message, final Throwable t, final Object... args) {
		if (level < minLevel) {
			return;
		}
		delegate.log(level, message, t, args);
	}

}
