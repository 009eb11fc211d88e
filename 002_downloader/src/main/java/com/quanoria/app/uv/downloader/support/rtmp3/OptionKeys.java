/*
 * String keys for the connection parameter map. The class cannot be instantiated.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

/**
 * Keys of the connection parameter map.
 */
public final class OptionKeys {

    /**
     * On connect, the connection passes the whole parameter map, whichever of these keys it holds,
     * to the connection factory along with the parsed protocol, host and port.
     */
    public static final String RCV_BUF_SIZE      = "rcvBufSize";
    public static final String SND_BUF_SIZE      = "sndBufSize";
    public static final String STREAM_BUF_SIZE   = "streamBufSize";
    public static final String HANDSHAKE_TIMEOUT = "handshakeTimeout";
    public static final String INACTIVITY_TIMEOUT= "inactivityTimeout";

    public static final String FPAD = "fpad";

    public static final String PAGE_URL = "pageUrl";

    public static final String SWF_URL = "swfUrl";

    public static final String FLASH_VER = "flashVer";

    public static final String VIDEO_CODECS = "videoCodecs";

    public static final String AUDIO_CODECS = "audioCodecs";

    public static final String VIDEO_FUNCTION = "videoFunction";

    public static final String CAPABILITIES = "capabilities";

    public static final String METHOD_INVOKER = "methodInvoker";

    public static final String OBJECT_CREATOR = "objectCreator";

    /**
     * On connect, the value under this key is cast to a Logger and set on the new client
     * connection, so it must be a Logger or absent.
     */
    public static final String LOGGER = "logger";

    public static final String PROXY = "proxy";

    private OptionKeys() {
    }

}
