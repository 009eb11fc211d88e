package com.quanoria.app.browser;

import com.quanoria.log.Logger;
import com.quanoria.ui.BackgroundRunner;

/**
 * Opens URLs with an underlying browser.
 * 
 */
public final class Browser extends BackgroundRunner
{
	
	/**
	 * Opens the provided URL.
	 * 
	 * @param url URL.
	 * @param logger logger.
	 */
	public static void open(final String url, final Logger logger)
	{
		// Failures are logged by the task instead of being thrown to the caller.
		runInBackground(new OpenUrlTask(url, logger));
	}
	
	// to prevent instantiation
	private Browser()
	{
		super();
	}
	
}
