package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.rtmp.message.SharedObjectEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A map decoration with notifications over a backing map.
 */
final class SharedObjectMap extends HashMap/* <Object,Object> */{
	private static final long serialVersionUID = -8534991009956310484L;

	/**
	 * Only get, put, remove and clear are redirected. Holds acknowledged values and changes only
	 * through putBacking, takePending and removeBacking.
	 */
	private final Map/* <Object,Object> */backing;
	private final Map/* <Object,Object> */pendingWrites;
	final SharedObjectSession owner;

	/**
	 * 
	 * @param owner
	 * @param map
	 */
	public SharedObjectMap(final SharedObjectSession owner, final Map/* <Object,Object> */map) {
		super();

		this.owner = owner;
		this.backing = map;
		this.pendingWrites = new HashMap/* <Object,Object> */(16);
	}

	/**
	 * Queues a removal event for every key of the backing map.
	 */
	@Override
	public void clear() {
		// Backing keys must be Strings. Nothing is removed here; removals are only queued.
		for (final Iterator i = this.backing.keySet().iterator(); i.hasNext();) {
			final String key = (String) i.next();
			this.remove(key);
		}
	}

	/**
	 * Returns the value from the backing map.
	 * 
	 * @param key
	 */
	@Override
	public Object get(final Object key) {
		return this.backing.get(key);
	}

	/**
	 * Queues a change of the value; a null value queues a removal.
	 * 
	 * @param key
	 * @param value
	 * @return the previous value
	 */
	public Object setAndNotify(final String key, final Object value) {
		// Returns the acknowledged value, not any pending write.
		final Object r = this.backing.get(key);

		// A null value queues a removal event and stores no pending entry.
		if (value == null) {
			this.owner.enqueue(new SharedObjectEvent(10, key, value));
		} else {
			this.pendingWrites.put(key, value);
			this.owner.enqueue(new SharedObjectEvent(3, key, value));
		}

		return r;
	}

	/**
	 * 
	 * @param key
	 */
	@Override
	public Object remove(final Object key) {
		return this.setAndNotify((String) key, null);
	}

	/*
	 * Acknowledged entries
	 */

	/**
	 * 
	 * @param key
	 * @param value
	 */
	public Object putBacking(final String key, final Object value) {
		// Returns the new value, so process() reads the previous one beforehand.
		this.backing.put(key, value);
		return value;
	}

	/**
	 * 
	 * @param key
	 */
	public Object takePending(final String key) {
		// Moves the confirmed local write from pending into backing.
		final Object r = this.pendingWrites.remove(key);
		if (r != null) {
			this.backing.put(key, r);
		}
		return r;
	}

	/**
	 * 
	 * @param key
	 */
	public Object removeBacking(final String key) {
		return this.backing.remove(key);
	}

	/**
	 * Queues a change of the value.
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public Object put(final Object key, final Object value) {
		return this.setAndNotify((String) key, value);
	}
}
