package com.quanoria.event.impl;

import com.quanoria.event.EventSignature;
import com.quanoria.event.Listener;
import com.quanoria.log.Logger;
import com.quanoria.log.impl.Loggers;

import java.util.Arrays;

/**
 * Event watchdog that logs any matching events and verifies their signatures.
 * 
 */
public final class EventWatchdog implements Listener
{
	
	/** Logger. */
	private Logger logger = null;
	
	/**
	 * Constructor.
	 */
	public EventWatchdog()
	{
		this(Loggers.create(0, "EventDispatcherWatchdog"));
	}
	
	/**
	 * Constructor.
	 * 
	 * @param logger logger.
	 */
	public EventWatchdog(final Logger logger)
	{
		this.logger = logger;
	}
		
	/*
	 * com.quanoria.event.Listener
	 */
	
	@Override
	public void handleEvent(final EventSignature signature, final Object... arguments)
	{
		// Every event is logged, valid or not, with its arguments shown by Arrays.toString.
		logger.log(0, "onEvent", null, signature, Arrays.toString(arguments));
		if (!SimpleEventBus.checkArguments(signature, arguments))
		{
			logger.log(3, "Invalid event arguments", null, Arrays.toString(signature.argumentTypes()));
			// On a mismatch, logs the caller's stack. Frames of classes starting with "java" are
			// skipped, and that includes "javax".
			for (final StackTraceElement element : Thread.currentThread().getStackTrace())
			{
				if (!element.getClassName().startsWith("java"))
				{
					logger.log(3, element.toString(), null);
				}
			}
		}
	}
	
}
