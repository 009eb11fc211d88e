/*
 * Holds the names used in RTMP responses. First come the method names a server invokes back on the
 * client: _result, _error, onStatus, onMetaData, onPlayStatus and onCuePoint. Then come the keys
 * and values found inside a status map, plus the client id key.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * RTMP response message keys.
 */
public final class ResponseKey {

    public static final String RESULT                  = "_result";
    public static final String ERROR_METHOD            = "_error";
    public static final String ON_STATUS               = "onStatus";
    public static final String ON_METADATA             = "onMetaData";
    public static final String ON_PLAY_STATUS          = "onPlayStatus";
    public static final String ON_CUE_POINT            = "onCuePoint";

    /**
     * CODE is the key ConnectionCallbacks reads to test for a successful connect.
     */
    public static final String CODE                    = "code";
    public static final String LEVEL                   = "level";

    /**
     * STATUS, WARNING and ERROR are values for the level entry; DESCRIPTION and DETAILS are
     * further keys of the same map.
     */
    public static final String STATUS                  = "status";
    public static final String WARNING                 = "warning";
    public static final String ERROR                   = "error";
    public static final String DESCRIPTION             = "description";
    public static final String DETAILS                 = "details";

    public static final String CLIENT_ID               = "clientid";

    /** Hidden constructor. */
    private ResponseKey() {}
}
