/*
 * Shared base for stream clients. It holds the client object, object encoding, buffer time, the
 * StreamInfo bound once the server creates the stream, and a listener set that the notify methods
 * fan events out to. Listeners live in a CopyOnWriteArraySet, so each notify loop walks a
 * snapshot. A listener may add or remove listeners, even call removeAllListeners, while it is
 * being called. Adding the same listener twice keeps a single entry.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp3.NetStream;
import com.quanoria.app.uv.downloader.support.rtmp3.StreamEvents;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ClientBase implements NetStream {
	/**
	 * Defaults to this stream, so callbacks always have a target. setClientObject restores this
	 * default when given null.
	 */
	private Object clientObject = this;
	/**
	 * Starts as AMF0 and has no setter in this class.
	 */
	private ObjectEncoding objectEncoding = ObjectEncoding.AMF0;
	private Collection listeners = new CopyOnWriteArraySet();
	/**
	 * Null until StreamCreatedHandler binds the server-assigned stream through setStream.
	 */
	private StreamInfo stream = null;
	private double bufferTime = 0.0;

	/**
	 * 
	 * @param clientObject
	 */
	public void setClientObject(final Object clientObject) {
		this.clientObject = (clientObject == null) ? this : clientObject;
	}

	/**
	 * @return the clientObject
	 */
	public Object getClientObject() {
		return this.clientObject;
	}

	/**
	 * @return the objectEncoding
	 */
	public ObjectEncoding getObjectEncoding() {
		return this.objectEncoding;
	}

	/**
	 * @return the bufferTime
	 */
	public double getBufferTime() {
		return this.bufferTime;
	}

	/**
	 * @param bufferTime
	 *            the bufferTime to set
	 */
	public void setBufferTime(final double bufferTime) {
		this.bufferTime = bufferTime;
	}

	public void removeAllListeners() {
		// A notify loop already running still reaches the listeners it started with. This is how
		// NetStatusHandler can clear listeners from inside onNetStatus.
		this.listeners.clear();
	}

	public void addListener(final StreamEvents listener) {
		this.listeners.add(listener);
	}

	public void removeListener(final StreamEvents listener) {
		this.listeners.remove(listener);
	}

	/**
	 * @return the stream
	 */
	final StreamInfo getStream() {
		return this.stream;
	}

	/**
	 * @param stream
	 *            the stream to set
	 */
	void setStream(final StreamInfo stream) {
		this.stream = stream;
	}

	public final void notifyFailure(final String connectionURI, final Exception e) {
		for (final Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			final StreamEvents listener = (StreamEvents) iterator.next();
			// Each listener gets this stream as the source. An exception thrown by one listener
			// stops delivery to the ones after it, and the same holds for every notify method
			// below.
			listener.onFailure(this, connectionURI, e);
		}
	}

	public final void notifyStatus(final Map status) {
		for (final Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			final StreamEvents listener = (StreamEvents) iterator.next();
			listener.onStatus(this, status);
		}
	}

	public final void notifyInfo(final String message) {
		for (final Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			final StreamEvents listener = (StreamEvents) iterator.next();
			listener.onInfo(this, message);
		}
	}

	public final void notifyMetaData(final Map info) {
		for (final Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			final StreamEvents listener = (StreamEvents) iterator.next();
			listener.onMetaData(this, info);
		}
	}

	public final void notifyNetStatus(final Map status) {
		for (final Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			final StreamEvents listener = (StreamEvents) iterator.next();
			listener.onNetStatus(this, status);
		}
	}

	public final void notifyProperties(final Map properties) {
		for (final Iterator iterator = this.listeners.iterator(); iterator.hasNext();) {
			final StreamEvents listener = (StreamEvents) iterator.next();
			listener.onProperties(this, properties);
		}
	}
}
