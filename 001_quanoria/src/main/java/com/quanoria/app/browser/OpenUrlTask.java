package com.quanoria.app.browser;

import com.quanoria.log.Logger;

/**
 * Task that opens URLs.
 * 
 */
final class OpenUrlTask implements Runnable
{
	
	/** URL to open. */
	final String url;
	
	/** Logger. */
	final Logger logger;
	
	/**
	 * Constructor.
	 * 
	 * @param url URL to open.
	 * @param logger logger.
	 */
	OpenUrlTask(final String url, final Logger logger)
	{
		super();
		
		this.url    = url;
		this.logger = logger;
	}
	
	/*
	 * java.lang.Runnable
	 */
	
	@Override
    public void run()
	{
		// Any failure from launch, including an interrupted wait, is logged with the URL, because
		// run cannot throw checked exceptions.
		try
		{
			SystemBrowser.launch(url);
		}
		catch (final Exception e)
		{
			logger.log(2, "Failed to open url", e, url);
		}
	}
	
}
