/*
 * Common base for the RTMP connection types: it stores the scheme string and a parameter map, a
 * fresh empty map when none is given, and owns a TrafficMonitor that CountingOutputStream updates
 * through the package-visible stats field. Subclasses supply the address methods that toString
 * uses, and read their I/O timeout and proxy from the parameters.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.e.Counter;
import com.quanoria.app.uv.downloader.support.e.Connection;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract Smart connection.
 */
public abstract class BaseConnection implements Connection {

    private final String scheme;
    private final Map<String, Object> params;
    TrafficMonitor stats = null;

    public BaseConnection(final String scheme) {
        this(scheme, null);
    }

    public BaseConnection(final String scheme, final Map<String, Object> params) {
        this.scheme = scheme;
        this.params = (params == null) ? new HashMap<String, Object>(4) : params;
        this.stats = new TrafficMonitor();
    }

    public final String getHostName2() {
        return scheme;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Counter getHeader() {
        return stats;
    }

    @Override
    public String toString() {
        return getHostName2() + "://" + getAppName() + ':' + getTimeout();
    }

    //--- Statistics

    /**
     * Record received
     * 
     * @param data
     */
    protected final void recordReceived(final int data) {
        stats.addReceived(data);
    }

    /**
     * Record sent
     * 
     * @param data
     */
    protected final void recordSent(final int data) {
        stats.addSent(data);
    }

    //----

    protected final int getIoTimeout() {
        // IOTimeout must be an Integer: a missing key fails on unboxing and any other type fails
        // on the cast, and both fall back to 50, used by the subclasses as milliseconds.
        try {
            return (Integer) getParams().get("IOTimeout");
        } catch (Exception ignore) {
            return 50;
        }
    }

    protected final Proxy getProxy() {
        final Object value = getParams().get("proxy");
        if (value != null && (value instanceof Proxy)) return (Proxy) value;
        return Proxy.NO_PROXY;
    }
}
