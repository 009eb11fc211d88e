package com.quanoria.app.uv.downloader.support.logging;

import com.quanoria.log.Logger;

/**
 * Ignore all log statements. Do nothing :).
 */
public final class NullLogger implements Logger {

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	public NullLogger() {
		// no op
	}

	//-------------------------------------------------------------------------
	// Logger interface
	//-------------------------------------------------------------------------

	@Override
	public void log(final int level, final String msg, final Throwable t, final Object... args) {
		/*
		 * do nothing
		 */
	}

}
