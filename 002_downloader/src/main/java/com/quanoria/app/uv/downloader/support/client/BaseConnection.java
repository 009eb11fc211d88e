/*
 * Holds the settings and listener set that connection classes share. Both constructors pass the
 * parameter map through applyDefaults, so each expected key holds a value of the type the code
 * asks for. connect only records the URL, and getConnectedUrl returns it only while isConnected
 * reports true. Subclasses report events through the notify methods, which pass them to each
 * registered ConnectionListener. The listeners sit in a copy-on-write set, so a listener added or
 * removed during a notification does not disturb that loop, and adding an equal listener twice
 * keeps one.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionListener;
import com.quanoria.app.uv.downloader.support.rtmp3.NetConnection;
import com.quanoria.app.uv.downloader.support.callback.Invoker;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.app.uv.downloader.support.invoke.ReflectiveInvoker;
import com.quanoria.amf.refs.ReflectiveConverter;
import com.quanoria.log.impl.Loggers;
import com.quanoria.log.Logger;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class BaseConnection implements NetConnection {

    /**
     * Defaults to the connection itself, and setAttachment(null) restores that, so getAttachment
     * never returns null.
     */
    private Object attachment = this;
    /**
     * Object encoding.
     */
    private ObjectEncoding objectEncoding = ObjectEncoding.AMF0;
    /**
     * Proxy type.
     */
    private String proxyType = "none";
    /**
     * Connected URL.
     */
    private String connectUrl = "";
    /**
     * Parameters.
     */
    private Map params = null;
    /**
     * Connection listeners.
     */
    private Collection listeners = new CopyOnWriteArraySet();

    /**
     * Starts from an empty map, so every entry in the result comes from applyDefaults.
     */
    public static Map createDefaults() {
        return applyDefaults(new HashMap(16));
    }

    /**
     * Works on a copy, so the caller's map is never changed, and a null map gives a map of pure
     * defaults. For example, "rcvBufSize" mapped to Long 1024L or to the String "1024" is replaced
     * by 65536, because putDefault keeps a value only when its class is exactly Integer.
     */
    public static Map applyDefaults(Map defaults) {
        final Map defs = (defaults == null) ? new HashMap() : new HashMap(defaults);

        putDefault(defs, "rcvBufSize", Integer.class, 65536);
        putDefault(defs, "sndBufSize", Integer.class, 65536);
        // 512 * 1024 = 524288.
        putDefault(defs, "streamBufSize", Integer.class, 512 * 1024);

        putDefault(defs, "handshakeTimeout", Integer.class, 30);
        putDefault(defs, "inactivityTimeout", Integer.class, 30);

        putDefault(defs, "fpad", Boolean.class, Boolean.FALSE);

        putDefault(defs, "pageUrl", String.class, "");
        putDefault(defs, "swfUrl", String.class, "");
        putDefault(defs, "flashVer", String.class, "WIN 9,0,124,0");
        
        putDefault(defs, "videoCodecs", Integer.class, 0xfc);
        putDefault(defs, "audioCodecs", Integer.class, 0x667);
        putDefault(defs, "videoFunction", Integer.class, 1);
        putDefault(defs, "capabilities", Integer.class, 15);

        // Here instanceof is the test, so any Invoker, ClassMapper or Logger implementation the
        // caller supplies is kept, unlike the exact-class test in putDefault.
        final Object invoker = defs.get("methodInvoker");
        if (invoker == null || !(invoker instanceof Invoker)) {
            defs.put("methodInvoker", new ReflectiveInvoker());
        }
        final Object customSerializer = defs.get("objectCreator");
        if (customSerializer == null || !(customSerializer instanceof ClassMapper)) {
            defs.put("objectCreator", new ReflectiveConverter());
        }
        final Object logger = defs.get("logger");
        if (logger == null || !(logger instanceof Logger)) {
            defs.put("logger", Loggers.create(2, "Logger"));
        }

        return defs;
    }

    /**
     * Replaces the value when it is missing or its class is not exactly clazz. A subclass of clazz
     * would be replaced too, though Integer, Boolean and String allow none.
     */
    private static void putDefault(Map map, String key, Class clazz, Object value) {
        final Object object = map.get(key);
        if (object == null || !object.getClass().equals(clazz)) {
            map.put(key, value);
        }
    }

    /**
     * params may be null. The stored map is a fresh copy, so later changes to the caller's map do
     * not reach this connection.
     */
    public BaseConnection(final Map params) {
        this.params = applyDefaults(params);
    }

    /**
     * createDefaults already fills the map, so the second applyDefaults pass finds every key
     * correctly typed and changes nothing.
     */
    public BaseConnection() {
        this(createDefaults());
    }

    /**
     * Returns the live map, not a copy: changes made through it are seen by this connection.
     */
    final public Map getParams() {
        return this.params;
    }

    /**
     * Here connect only records the URL, which getConnectedUrl returns once isConnected is true;
     * otherParams is not read.
     */
    public void connect(final String url, final Object... otherParams) {
        this.connectUrl = url;
    }

    public void setAttachment(Object attachment) {
        this.attachment = (attachment == null) ? this : attachment;
    }

    public Object getAttachment() {
        return this.attachment;
    }

    public ObjectEncoding getObjectEncoding() {
        return this.objectEncoding;
    }

    public void setObjectEncoding(final ObjectEncoding objectEncoding) {
        // null falls back to AMF0, so getObjectEncoding never returns null.
        this.objectEncoding = (objectEncoding == null) ? ObjectEncoding.AMF0 : objectEncoding;
    }

    public String getProxyType() {
        return this.proxyType;
    }

    /**
     * The match is exact and case-sensitive, so "http" or null throws. On a throw the previous
     * proxy type stays in place.
     */
    public void setProxyType(final String proxyType) {
        final String[] pt = {"none", "HTTP", "CONNECT", "best"};
        for (int i = 0; i < pt.length; ++i) {
            if (pt[i].equals(proxyType)) {
                this.proxyType = proxyType;
                return;
            }
        }
        throw new IllegalArgumentException("Proxy type '" + proxyType + "' is not supported!");
    }

    /**
     * Returns the URL passed to connect, or <code>null</code> when not connected.
     */
    public String getConnectedUrl() {
        return isConnected() ? this.connectUrl : null;
    }

    public void addListener(final ConnectionListener l) {
        this.listeners.add(l);
    }

    public void removeListener(final ConnectionListener l) {
        this.listeners.remove(l);
    }

    /**
     * Notifies the listeners about an error with the connection.
     *
     * @param message Message.
     * @param error Error.
     */
    final public void notifyError(String message, Exception error) {
        // Listeners are called one after another on the caller's thread. An exception thrown by
        // one listener propagates and skips those after it; the same holds for every notify
        // method.
        final Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ConnectionListener listener = (ConnectionListener) (it.next());
            listener.onFailure(this, message, error);
        }
    }

    /**
     * Notifies the listeners about a status of the connection.
     *
     * @param status Status.
     */
    final public void notifyStatus(String status) {
        final Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ConnectionListener listener = (ConnectionListener) (it.next());
            listener.onStatus(this, status);
        }
    }

    /**
     * Notifies the listeners.
     *
     * @param metaData Meta data.
     */
    final public void notifyMetaData(Map metaData) {
        // Metadata reaches listeners through onResult.
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ConnectionListener listener = (ConnectionListener) (iterator.next());
            listener.onResult(this, metaData);
        }
    }

    /**
     * Notifies the listeners.
     *
     * @param closed Event.
     */
    protected final void notifyClosed(String closed) {
        // The closed event reaches listeners through onEvent with the given string.
        final Iterator it = listeners.iterator();
        while (it.hasNext()) {
            ConnectionListener listener = (ConnectionListener) (it.next());
            listener.onEvent(this, closed);
        }
    }
}
