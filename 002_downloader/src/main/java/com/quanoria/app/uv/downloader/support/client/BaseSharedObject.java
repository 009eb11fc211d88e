package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp3.SharedObject;
import com.quanoria.app.uv.downloader.support.rtmp3.SharedObjectListener;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Base SharedObject class. It provides a basic implementation of most
 * operations in a SharedObject.
 *
 */
public abstract class BaseSharedObject implements SharedObject {

  private final String name;
  private final boolean persistent;

  /**
   * Defaults to this object, and setData(null) restores that, so getData never returns null.
   */
  private Object target = this;
  /**
   * Starts at 10 and changes only through setVersion.
   */
  private int version = 10;
  private ObjectEncoding policy = ObjectEncoding.AMF0;

  /**
   * A plain HashMap with no synchronization of its own.
   */
  private Map attributes = new HashMap(16);

  /**
   * A copy-on-write set, so listeners can be added or removed while the fire methods iterate, and
   * duplicates are ignored.
   */
  private Collection listeners = new CopyOnWriteArraySet();

  /**
   * Constructs a shared object.
   *
   * @param name name
   * @param persistent whether the shared object should be persistent
   */
  public BaseSharedObject(final String name, final boolean persistent) {
    this.name = name;
    this.persistent = persistent;
  }

  public final String getName() {
    return this.name;
  }

  public boolean isPersistent() {
    return this.persistent;
  }

  public void setData(final Object data) {
    this.target = (data == null) ? (this) : (data);
  }

  public Object getData() {
    return this.target;
  }

  public void setVersion(final int version) {
    this.version = version;
  }

  public int getVersion() {
    return this.version;
  }

  public ObjectEncoding getAccessLevel() {
    return this.policy;
  }

  public void setAccessLevel(final ObjectEncoding policy) {
    this.policy = policy;
  }

  public void lock() {
    // Clears whatever map getAttributes returns, so an override decides what gets cleared.
    getAttributes().clear();
  }

  public Map getAttributes() {
    // Returns the live map, not a copy.
    return this.attributes;
  }

  public void setProperty(final String key, final Object value) {
    this.attributes.put(key, value);
  }

  public void addListener(final SharedObjectListener listener) {
    this.listeners.add(listener);
  }

  public void removeListener(final SharedObjectListener listener) {
    this.listeners.remove(listener);
  }

  // Operations

  /**
   * Notifies interested listeners of an exception.
   *
   * @param message exception message
   * @param cause exception that occured
   */
  public final void fireError(final String message, final Exception cause) {
    // Listeners run in registration order on the caller's thread. An exception from one stops the
    // rest.
    for (final SharedObjectListener listener : (Collection<SharedObjectListener>) this.listeners) {
      listener.onError(this, message, cause);
    }
  }

  /**
   * Notifies interested listeners of a status message.
   *
   * @param status status message.
   */
  public final void fireStatus(final Map status) {
    for (final SharedObjectListener listener : (Collection<SharedObjectListener>) this.listeners) {
      listener.onStatus(this, status);
    }
  }

  /**
   * Notifies interested listeners of shared object data update.
   *
   * @param events list passed to the listeners
   */
  public final void fireData(final List events) {
    for (final SharedObjectListener listener : (Collection<SharedObjectListener>) this.listeners) {
      listener.onSync(this, events);
    }
  }
}
