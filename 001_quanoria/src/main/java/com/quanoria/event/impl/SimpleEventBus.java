package com.quanoria.event.impl;

import com.quanoria.event.EventBus;
import com.quanoria.event.EventSignature;
import com.quanoria.event.Listener;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Simple event bus.
 * 
 */
public final class SimpleEventBus implements EventBus
{
	
	/**
	 * Checks that the provided arguments match the expected argument types
	 * specified in the provided signature.
	 * 
	 * @param signature signature.
	 * @param arguments arguments.
	 * @return true if the provided arguments match the expected arguments of the provided signature.
	 */
	public static final boolean checkArguments(final EventSignature signature, final Object... arguments)
	{
		// A null arguments array matches only a signature that declares no argument types.
		final Class[] argumentTypes = signature.argumentTypes();
		if(arguments == null)
		{
			return argumentTypes.length == 0;
		}
		
		final int length = arguments.length;
		// Only the supplied arguments are checked against the type at the same index. Nulls and
		// Object-typed slots match anything.
		for (int i = 0; i < length; i++)
		{
			final Object argument = arguments[i];
			if ((argument != null) && (argumentTypes[i] != Object.class))
			{
				try
				{
					// cast throws ClassCastException when the argument is not an instance of the
					// type, which serves as the type test.
					argumentTypes[i].cast(argument);
				}
				catch (final ClassCastException cce)
				{
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Event listeners.
	 */
	private Map<EventSignature, Collection<Listener>> listeners = null;
	
	/** Global listeners. */
	private Collection<Listener> globalListeners = null;
	
	/**
	 * Constructor.
	 */
	public SimpleEventBus()
	{
		// A concurrent map and copy-on-write sets let dispatch iterate while listeners subscribe
		// or unsubscribe.
		listeners = new ConcurrentHashMap<EventSignature, Collection<Listener>>();
		globalListeners = new CopyOnWriteArraySet<Listener>();
	}
	
	/**
	 * Dispatches an event.
	 * 
	 * @param signature event signature.
	 * @param arguments event arguments.
	 */
	public void dispatch(final EventSignature signature, final Object... arguments)
	{
		// Signature listeners run before global ones. A listener subscribed both ways gets the
		// event twice.
		for (final Listener listener : listenersFor(signature))
		{
			listener.handleEvent(signature, arguments);
		}
		for (final Listener listener : globalListeners)
		{
			listener.handleEvent(signature, arguments);
		}
	}
	
	/*
	 * com.quanoria.event.EventBus
	 */
	
	@Override
    public void subscribe(final EventSignature[] signatures, final Listener listener)
	{
		// A null array means a global subscription to every event. An empty array subscribes to
		// nothing. Adding the same listener twice has no effect.
		if (signatures == null)
		{
			globalListeners.add(listener);
		}
		else
		{
			for (final EventSignature signature : signatures)
			{
				listenersFor(signature).add(listener);
			}
		}
	}
	
	@Override
    public void unsubscribe(final EventSignature[] signatures, final Listener listener)
	{
		// Null removes only a global subscription, not the per-signature ones.
		if (signatures == null)
		{
			globalListeners.remove(listener);
		}
		else
		{
			for (final EventSignature signature : signatures)
			{
				listenersFor(signature).remove(listener);
			}
		}
	}
	
	/**
	 * Returns the listeners of the given signature, creating the collection if needed.
	 */
	private Collection<Listener> listenersFor(final EventSignature signature)
	{
		Collection<Listener> collection = listeners.get(signature);
		if (collection == null)
		{
			// The first lookup stores an empty set, so dispatching or unsubscribing an unknown
			// signature also adds an entry.
			listeners.put(signature, collection = new CopyOnWriteArraySet<Listener>());
		}
		return collection;
	}
	
}
