package com.quanoria.event;

/**
 * Publisher/subscriber message bus.
 * 
 */
public interface EventBus 
{

	/**
	 * Subscribes a listener to receive events matching the provided
	 * signatures, if any.
	 * 
	 * @param signatures an optional list of event signatures.
	 * @param listener listener.
	 */
	void subscribe(final EventSignature[] signatures, final Listener listener);

	/**
	 * Unsubscribes a listener from receiving events matching the provided
	 * signatures, if any.
	 * 
	 * @param signatures an optional list of event signatures.
	 * @param listener listener.
	 */
	void unsubscribe(final EventSignature[] signatures, final Listener listener);
	
	default void addListener(final EventSignature[] signatures, final Listener listener)
	{
		subscribe(signatures, listener);
	}

	default void removeListener(final EventSignature[] signatures, final Listener listener)
	{
		unsubscribe(signatures, listener);
	}

}
