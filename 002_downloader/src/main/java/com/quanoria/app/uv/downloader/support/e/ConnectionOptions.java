package com.quanoria.app.uv.downloader.support.e;

/**
 * RTMP connection options.
 */
public final class ConnectionOptions {

    /** I/O timeout */
    public static final String IO_TIMEOUT = "IOTimeout";

    /** proxy */
    public static final String PROXY = "proxy";

    /** flag to indicate using encryption or not */
    public static final String USE_ENCRYPTION = "__use_encryption__";

    /** input and output encryptions */
    public static final String ENCRYPTION_IN  = "__encryption_in__";
    /**
     * Input and output encryption use separate keys, one per direction, each looked up by exact
     * name.
     */
    public static final String ENCRYPTION_OUT = "__encryption_out__";

    /** Hidden constructor. */
    private ConnectionOptions() { }
}
