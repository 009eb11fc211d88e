package com.quanoria.net.rtmp;

import com.quanoria.io.meter.impl.CountingInputStream;
import com.quanoria.io.meter.impl.CountingOutputStream;
import com.quanoria.io.meter.impl.MeteredInputStream;
import com.quanoria.io.meter.impl.MeteredOutputStream;
import com.quanoria.io.meter.impl.StreamMeter;
import com.quanoria.app.uv.downloader.support.e.Connection;
import com.quanoria.app.uv.downloader.support.e.Counter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a base class for creating RTMP Tunneled connections.
 */
public abstract class RtmptBase implements Connection {

    /**
     * Body of requests that carry no data; it is a single byte, so the len > 1 checks leave it out
     * of byte counts.
     */
    protected static final byte[] NULL_PAYLOAD = { 0x00 };

    /**
     * Bounds the retry loops and handshake reads, in milliseconds.
     */
    protected static final long TIMEOUT_MS = 2000;

    private final String protocol;
    private final Map<String, Object> parameters;

    private StreamMeter meter = null;

    public RtmptBase() {
        this("rtmp", null);
    }

    public RtmptBase(String protocol, Map<String, Object> parameters) {
        this(protocol, parameters, new StreamMeter());
    }

    public RtmptBase(String protocol, Map<String, Object> parameters, StreamMeter meter) {
        this.protocol = protocol;
        // A null map is replaced, so getParams never returns null.
        this.parameters = (parameters == null) ? new HashMap<String, Object>(4) : parameters;

        this.meter = meter;
    }

    public final String getHostName2() {
        return protocol;
    }

    public final Counter getHeader() {
        return meter;
    }

    public final Map<String, Object> getParams() {
        return parameters;
    }

    public String toString() {
        return getHostName2() + "://" + getAppName() + ":" + getTimeout();
    }

    protected final void countRawRead(int count) {
        meter.countRawRead(count);
    }

    protected final void countRawWritten(int count) {
        meter.countRawWritten(count);
    }

    protected final InputStream meteredInput(InputStream base) {
        return new MeteredInputStream(meter, base);
    }

    protected final OutputStream meteredOutput(OutputStream base) {
        return new MeteredOutputStream(meter, base);
    }

    protected final InputStream countingInput(InputStream base) {
        return new CountingInputStream(meter, base);
    }

    protected final OutputStream countingOutput(OutputStream base) {
        return new CountingOutputStream(meter, base);
    }

    /**
     * Falls back to 50 ms when IOTimeout is absent, since unboxing null throws, or when it is not
     * an Integer.
     */
    protected final int getIOTimeout() {
        int result = 50;
        try {
            result = (Integer) getParams().get("IOTimeout");
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    protected final Proxy getProxy() {
        final Object o = getParams().get("proxy");
        // Anything other than a Proxy, including a missing entry, gives a direct connection.
        if (o != null && o instanceof Proxy) {
            return (Proxy) o;
        }
        return Proxy.NO_PROXY;
    }

    protected final boolean isFcsIdentEnabled() {
        final Object o = getParams().get("enableRtmptFcsIdent");
        // Only a Boolean enables ident; any other value, or none, gives false.
        if (o != null && o instanceof Boolean) {
            return (Boolean) o;
        }
        return false;
    }

}
