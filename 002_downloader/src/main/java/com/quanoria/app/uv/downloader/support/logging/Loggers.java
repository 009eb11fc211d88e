package com.quanoria.app.uv.downloader.support.logging;

import com.quanoria.log.Logger;

/**
 * {@link Logger} factory.
 */
public final class Loggers {

	//-------------------------------------------------------------------------
	// Constructors
	//-------------------------------------------------------------------------

	/**
	 * Default constructor.
	 */
	private Loggers() {
		// no-op
	}

	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------

	/**
	 * Returns Logger that ignores all log statements. Do nothing :).
	 * 
	 * @return Logger that ignores all log statements
	 */
	public static Logger nullLogger() {
		return new NullLogger(); // new instance each time
	}

	/**
	 * Returns Logger that formats and prints log statements to
	 * {@code System.out}.
	 * 
	 * @param minPriority
	 *            minimal log priority to output in priority ascending order
	 * @param prefix
	 *            log prefix
	 * @return Logger that formats and prints log statements to
	 *         {@code System.out}
	 */
	public static Logger consoleLogger(final int minPriority, final String prefix) {
		return new LevelFilterLogger(minPriority, new PrefixLogger(prefix, new TimestampLogger(
				new ConsoleLogger())));
	}

	/**
	 * Returns Logger that formats and delegates log statements to specified
	 * {@code delegate}.
	 * 
	 * @param minPriority
	 *            minimal log priority to output in priority ascending order
	 * @param prefix
	 *            log prefix
	 * @param delegate
	 *            Logger which actually outputs log statements
	 * @return Logger that formats and delegates log statements to specified
	 *         {@code delegate}
	 */
	public static Logger filteredLogger(final int minPriority, final String prefix,
			final Logger delegate) {
		return new LevelFilterLogger(minPriority, new PrefixLogger(prefix, new TimestampLogger(
				delegate)));
	}

}
