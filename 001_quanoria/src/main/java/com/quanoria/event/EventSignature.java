package com.quanoria.event;

/**
 * Signature of an event.
 * 
 */
public interface EventSignature 
{

	/**
	 * Returns an array of expected argument types.
	 * 
	 * @return an array of expected argument types.
	 */
	Class[] argumentTypes();
	
}
