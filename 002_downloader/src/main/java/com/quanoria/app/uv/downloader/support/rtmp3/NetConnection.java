/*
 * Declares what a client connection to an RTMP server offers. This covers connection state and
 * server version, object encoding with AMF0 as the default, proxy type, sending calls and stream
 * events, disconnecting, connection listeners, parameters, and byte and packet statistics. It also
 * names the proxy type strings and restates the NetConnection status codes with the same values as
 * ConnectionCode.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;
import com.quanoria.app.uv.downloader.support.rtmp2.ResultHandler;

import java.util.Map;

/**
 * Connection to an RTMP server.
 */
public interface NetConnection {

    /** Proxy types. */
    public static final String PROXY_NONE                   = "none";
    /**
     * With PROXY_NONE, these are the proxy type strings. getProxyType and setProxyType take plain
     * strings, so values outside this set are not rejected by the type.
     */
    public static final String PROXY_HTTP                   = "HTTP";
    public static final String PROXY_CONNECT                = "CONNECT";
    public static final String PROXY_BEST                   = "best";

    /** Status codes. */
    public static final String CALL_FAILED                  = "NetConnection.Call.Failed";
    /**
     * Same strings as ConnectionCode; a change to either should be made in both so comparisons
     * agree.
     */
    public static final String CALL_BAD_VERSION             = "NetConnection.Call.BadVersion";
    public static final String CONNECT_APP_SHUTDOWN         = "NetConnection.Connect.AppShutdown";
    public static final String CONNECT_CLOSED               = "NetConnection.Connect.Closed";
    public static final String CONNECT_FAILED               = "NetConnection.Connect.Failed";
    public static final String CONNECT_REJECTED             = "NetConnection.Connect.Rejected";
    public static final String CONNECT_SUCCESS              = "NetConnection.Connect.Success";
    public static final String CONNECT_INVALID_APP          = "NetConnection.Connect.InvalidApp";

    /** Default object encoding. */
    public static final ObjectEncoding DEFAULT_ENCODING = ObjectEncoding.AMF0;


    void setAttachment(final Object object);
    Object getAttachment();

    boolean isConnected();

    String getServerVersion();


    ObjectEncoding getObjectEncoding();
    void setObjectEncoding(final ObjectEncoding encoding);


    String getProxyType();

    void setProxyType(final String proxyType);

     String getConnectedUrl();


    public boolean isSecure();



    public void sendToStream( String eventType, boolean output, Object data );


    /**
     * Unlike call, sendTyped takes a ResultHandler to receive the reply.
     */
    public void sendTyped( final String id, final ResultHandler rtHandler, final Object... args  );

    public void call(final String id, final Object... args);


    /**
     * ConnectionCallbacks calls disconnect whenever a connect result lacks the success code.
     */
    public void disconnect();

    /** Listener support. */
    public void addListener(final ConnectionListener listener);
    public void removeListener(final ConnectionListener listener);

    /** Returns the connection parameters. */
    public Map getParams();

    /**
     * Returns connection statistics
     * 
     * @return bytes & packet counters
     */
    public ConnectionInfo getStatistics();
}
