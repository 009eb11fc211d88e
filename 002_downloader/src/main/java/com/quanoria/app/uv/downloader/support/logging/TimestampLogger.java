package com.quanoria.app.uv.downloader.support.logging;

import com.quanoria.log.Logger;
import java.text.DateFormat;
import java.util.Date;

/**
 * Prepends a timestamp to log statements.
 */
public final class TimestampLogger implements Logger {

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	private final DateFormat dateFormat;
	private final Logger delegate;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param delegate
	 *            Logger which actually outputs log statements
	 */
	public TimestampLogger(final Logger delegate) {
		this(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM), delegate);
	}

	/**
	 * Constructor.
	 * 
	 * @param dateFormat
	 *            date format
	 * @param delegate
	 *            Logger which actually outputs log statements
	 */
	public TimestampLogger(final DateFormat dateFormat, final Logger delegate) {
		this.dateFormat = dateFormat;
		this.delegate = delegate;
	}

	//-------------------------------------------------------------------------
	// Logger interface
	//-------------------------------------------------------------------------

	@Override
	public void log(final int level, final String message, final Throwable t, final Object... args) {
		final String timestamp;
		synchronized (dateFormat) {
			timestamp = dateFormat.format(new Date());
		}
		delegate.log(level, timestamp + message, t, args);
	}

}
