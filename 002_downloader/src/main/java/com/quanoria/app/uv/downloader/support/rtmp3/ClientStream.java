package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.HashMap;
import java.util.Map;

import com.quanoria.app.uv.downloader.support.client.BaseSharedObject;
import com.quanoria.app.uv.downloader.support.client.ClientHandler;

/**
 * <p>
 * Client-side {@link SharedObject}. It works through the handler of the
 * {@link RtmpConnection} passed to {@link #sendStatus(NetConnection, String)}.
 * </p>
 */
public final class ClientStream extends BaseSharedObject implements SharedObject {

    /**
     * Handler of the attached connection. Null means not attached, and most methods then do
     * nothing or return empty values.
     */
    private ClientHandler handler = null;

    /**
     * <p>
     * Creates new instance of remote shared object.
     * </p>
     * 
     * @param name
     *            the shared object name.
     * @param persistent
     *            or temporary.
     */
    public ClientStream(final String name, final boolean persistent) {
        super(name, persistent);
    }

    /**
     * <p>
     * Creates non-persistent shared object.
     * </p>
     * 
     * @param name
     *            the shared object name.
     */
    public ClientStream(final String name) {
        this(name, false);
    }

    /**
     * <p>
     * Attaches this shared object to the handler of the given connection.
     * </p>
     * 
     * @param connection
     *            the connection.
     * @param arguments
     *            the argument passed to the handler.
     * @throws IllegalArgumentException
     *             if the connection is not an instance of
     *             {@link RtmpConnection}.
     */
    public void sendStatus(final NetConnection connection, final String arguments) {
        // Only RtmpConnection exposes its handler, so other NetConnection types are rejected.
        if (!(connection instanceof RtmpConnection)) {
            throw new IllegalArgumentException("Invalid NetConnection instance");
        }

        // The connection must already have been connected; before that its handler is null.
        handler = ((RtmpConnection)connection).getHandler();
        handler.openSharedObject(connection, this, arguments, new ResultCallbacks(this));
    }

    public void invoke(final String methodName, final Object... arguments) {
        // Invocations made before sendStatus or after unlock are dropped silently.
        if (handler == null) {
            return;
        }

        handler.notifySharedObject(this, methodName, arguments);
    }

    /**
     * <p>
     * Returns the shared object properties, or an empty map if not attached.
     * </p>
     * 
     * @return the result.
     */
    @Override
    public Map getAttributes() {
        if (handler == null) {
            // A new map on each call, so changes to it have no effect on the shared object.
            return new HashMap();
        } else {
            return handler.getSharedObjectData(this);
        }
    }

    /**
     * <p>
     * Sets property of shared object.
     * </p>
     * 
     * @param propertyName
     *            the property name.
     * @param value
     *            the new value of the property.
     */
    @Override
    public void setProperty(final String propertyName, final Object value) {
        // Requires an attached object; unlike the getters, this method has no fallback when the
        // handler is null.
        handler.putSharedObjectAttribute(this, propertyName, value);
    }

    /**
     * <p>
     * Returns number of shared object properties.
     * </p>
     * 
     * @return the number of properties.
     */
    public int getSize() {
        if (handler == null) {
            return 0;
        }

        return handler.getSharedObjectState(this);
    }

    /**
     * <p>
     * Detaches the shared object from the handler. Does nothing if not
     * attached.
     * </p>
     */
    public void unlock() {
        if (handler == null) {
            return;
        }

        // Clearing the handler makes a second unlock do nothing, and sendStatus must be called to
        // attach again.
        handler.closeSharedObject(this);
        handler = null;
    }

    /**
     * <p>
     * Not supported on client side.
     * </p>
     * 
     * @throws IllegalArgumentException
     *             always.
     */
    public void deleteProperty(final String propertyName) {
        throw new IllegalArgumentException("Method is not supported on client side");
    }

    /**
     * <p>
     * Not supported on client side.
     * </p>
     * 
     * @throws IllegalArgumentException
     *             always.
     */
    public void setMode(final int mode) {
        throw new IllegalArgumentException("Method is not supported on client side");
    }

}
