/*
 * Holds the NetConnection status code strings a server reports in the code entry of a status map.
 * ConnectionCallbacks compares that entry against CONNECT_SUCCESS to decide whether to disconnect.
 * NetConnection repeats these values under the same names.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * NetConnection status codes.
 */
public final class ConnectionCode {

    public static final String CALL_FAILED                  = "NetConnection.Call.Failed";
    public static final String CALL_BAD_VERSION             = "NetConnection.Call.BadVersion";
    public static final String CONNECT_APP_SHUTDOWN         = "NetConnection.Connect.AppShutdown";
    public static final String CONNECT_CLOSED               = "NetConnection.Connect.Closed";
    public static final String CONNECT_FAILED               = "NetConnection.Connect.Failed";
    public static final String CONNECT_REJECTED             = "NetConnection.Connect.Rejected";
    public static final String CONNECT_SUCCESS              = "NetConnection.Connect.Success";
    public static final String CONNECT_INVALID_APP          = "NetConnection.Connect.InvalidApp";

    /** Hidden constructor. */
    private ConnectionCode() { }
}
