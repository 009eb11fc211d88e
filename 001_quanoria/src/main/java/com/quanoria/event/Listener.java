package com.quanoria.event;

/**
 * Listener of events.
 * 
 */
public interface Listener
{
	
	/**
	 * Handles an event.
	 * 
	 * @param signature event signature.
	 * @param arguments event arguments.
	 */
	void handleEvent(final EventSignature signature, final Object... arguments);
	
}
