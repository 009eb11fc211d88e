package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.callback.Invoker;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.app.uv.downloader.support.rtmp3.SharedObject;
import com.quanoria.app.uv.downloader.support.rtmp3.SharedObjectChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Represents shared object on client-side.
 */
public final class SharedObjectSession {
	private final SharedObject sharedObject; // can be null
	private final String name;
	private final boolean persistent;
	/**
	 * Receives the change list of every processed batch, even an empty one.
	 */
	private final ConnectionCallback responder;
	final FlushListener listener;
	/**
	 * Until set, enqueue drops every event, so connect, invoke, flush and map writes have no
	 * effect.
	 */
	private ScheduledExecutorService scheduler = null;
	private Invoker invoker = null;
	/**
	 * Taken from the last processed batch and stamped on batches queued afterwards.
	 */
	private int version = 0;
	private SharedObjectMap map = null;
	SharedObjectMessage pending = null;

	/**
	 * 
	 * @param sharedObject
	 * @param responder
	 * @param listener
	 */
	public SharedObjectSession(final SharedObject sharedObject, final ConnectionCallback responder, final FlushListener listener) {
		this.sharedObject = sharedObject;
		this.name = sharedObject.getName();
		this.persistent = sharedObject.isPersistent();

		this.responder = responder;
		this.listener = listener;

		// Reads come from the acknowledged backing map, and local writes wait as pending until
		// acknowledged.
		this.map = new SharedObjectMap(this, new ConcurrentHashMap(16));
	}

	/**
	 * 
	 * @param name
	 * @param persistent
	 * @param responder
	 * @param listener
	 */
	public SharedObjectSession(final String name, final boolean persistent, final ConnectionCallback responder, final FlushListener listener) {
		this.sharedObject = null;
		this.name = name;
		this.persistent = persistent;

		this.responder = responder;
		this.listener = listener;

		this.map = new SharedObjectMap(this, new ConcurrentHashMap(16));
	}

	/**
	 * 
	 * @param invoker
	 */
	public void setInvoker(final Invoker invoker) {
		this.invoker = invoker;
	}

	/**
	 * 
	 * @param scheduler
	 */
	public void setScheduler(final ScheduledExecutorService scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * Queues a connect event.
	 */
	public void connect() {
		enqueue(new SharedObjectEvent(1));
	}

	/**
	 * Queues a message event.
	 * 
	 * @param event
	 *            event name
	 * @param args
	 *            event arguments
	 */
	public void invoke(final String event, final Object... args) {
		enqueue(new SharedObjectEvent(6, event, args));
	}

	/**
	 * Queues a flush event.
	 */
	public void flush() {
		enqueue(new SharedObjectEvent(2));
	}

	/**
	 * Removes all properties and releases the scheduler and the map.
	 */
	public void close() {
		// The map's clear() queues a removal for every acknowledged key. Afterwards the scheduler
		// is gone, so later events are dropped, and getMap() returns null.
		map.clear();

		scheduler = null;
		map = null;
	}

	/**
	 * Processes shared object message.
	 * 
	 * @param batch
	 * @return a list of changes (can be empty)
	 */
	public List/* <SharedObjectChange> */process(final SharedObjectMessage batch) {
		// Adopted before events are applied, so any batch queued from here carries it.
		this.version = batch.version;

		final List changes = new ArrayList(batch.events.size());

		for (final Iterator iterator = batch.events.iterator(); iterator.hasNext();) {
			final SharedObjectEvent event = (SharedObjectEvent) iterator.next();

			// event type codes of the shared object message
			switch (event.eventType) {
			case 4: {
				final String name = event.name;
				// The previous value is the acknowledged one, not a pending local write.
				final Object previousValue = this.map.get(name);
				final Object currentValue = this.map.putBacking(name, event.value);

				changes.add(new SharedObjectChange(2, name, previousValue, currentValue));
			}
				break;

			case 5: {
				final String name = event.name;
				final Object previousValue = this.map.get(name);
				// Promotes the pending local write for this key to acknowledged state.
				final Object currentValue = this.map.takePending(name);

				changes.add(new SharedObjectChange(2, name, previousValue, currentValue));
			}
				break;

			case 6:
				if (this.invoker != null) {
					this.invoker.invoke((this.sharedObject == null) ? null : this.sharedObject.getData(), event.name, null, ((Object[]) event.value));
				}
				break;

			case 7: {
				final String name = event.name;
				final Object value = event.value;

				// Previous and current carry the same value.
				changes.add(new SharedObjectChange(3, name, value, value));
			}
				break;

			case 8: {
				changes.add(new SharedObjectChange(1));
			}
				break;

			case 9: {
				final String name = event.name;
				// The previous value is whatever was acknowledged, or null if absent.
				final Object previousValue = this.map.removeBacking(name);

				changes.add(new SharedObjectChange(2, name, previousValue, null));
			}
				break;

			case 11: {
				changes.add(new SharedObjectChange(0));
			}

			default:
				break;
			}
		}

		if (changes != null) {
			// The responder is called for every batch, including one that yields an empty list.
			this.responder.onPlaylist(changes);
		}

		return changes;
	}

	/**
	 * Returns map representing shared object state.
	 * 
	 * @return the map
	 */
	public Map/* <Object,Object> */getMap() {
		return this.map;
	}

	/**
	 * Always returns 0.
	 * 
	 * @return 0
	 */
	public int getVersion() {
		return 0;
	}

	/**
	 * 
	 * @param event
	 */
	public void enqueue(final SharedObjectEvent event) {
		// Events are dropped, not buffered, while no scheduler is set.
		if (this.scheduler == null) {
			return;
		}

		// The first event after a flush opens a batch and schedules one flush, and later events
		// join it. The delay is 100 ms without a factory or when its version is 0 or less,
		// otherwise 1000 / version ms. For example, version 4 gives 250 ms.
		if (this.pending == null) {
			this.pending = new SharedObjectMessage(this.name, this.version, this.persistent);
			this.scheduler.schedule(new FlushTask(this), (this.sharedObject == null) ? 100 : (this.sharedObject.getVersion() > 0 ? 1000 / this.sharedObject.getVersion() : 100), TimeUnit.MILLISECONDS);
		}

		this.pending.events.remove(event); // make overwritable
		this.pending.events.add(event); // writes add to the end
	}
}
