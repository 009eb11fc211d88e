package com.quanoria.app.uv.downloader.support.logging;

import com.quanoria.log.Logger;

/**
 * Prepends log statement with a prefix.
 */
public final class PrefixLogger implements Logger {

	//-------------------------------------------------------------------------
	// Instance variables
	//-------------------------------------------------------------------------

	private final Logger delegate;
	private final String prefix;

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param prefix
	 *            prefix to use
	 * @param delegate
	 *            Logger which actually outputs log statements
	 */
	public PrefixLogger(final String prefix, final Logger delegate) {
		this.prefix = new StringBuilder().append(" [").append(prefix).append("] ").toString();
		this.delegate = delegate;
	}

	//-------------------------------------------------------------------------
	// Logger interface
	//-------------------------------------------------------------------------

	@Override
	public void log(final int level, final String message, final Throwable t, final Object... args) {
		delegate.log(level, prefix + message, t, args);
	}

}
