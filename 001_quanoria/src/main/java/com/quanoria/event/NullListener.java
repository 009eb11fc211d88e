package com.quanoria.event;

/**
 * Empty listener implementation.
 * 
 */
public class NullListener implements Listener
{
	/*
	 * com.quanoria.event.Listener
	 */

	@Override
	public void handleEvent(EventSignature signature, Object... arguments)
	{
		// Do nothing
	}

}
