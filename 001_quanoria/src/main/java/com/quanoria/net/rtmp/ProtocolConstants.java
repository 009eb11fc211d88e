/*
 * Collects the strings and bytes used to build HTTP requests for this protocol: the method,
 * version, header names and values, content types, an ident path and the open, send, idle and
 * close state names. Two helpers derive values. bufferSizeFor returns twenty times its argument,
 * except that 0 and 1 both give 20. buildPath joins a suffix, a session id and a part number into
 * a slash-separated path.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

public final class ProtocolConstants {
    public static final String   POST_METHOD           = "POST";
    public static final String   HTTP_VERSION          = "HTTP/1.1";
    public static final String   SERVER_HEADER         = "Server";
    public static final String   USER_AGENT_HEADER     = "User-Agent";
    public static final String   HOST_HEADER           = "Host";
    public static final String   CACHE_CONTROL_HEADER  = "Cache-Control";
    public static final String   CONNECTION_HEADER     = "Connection";
    public static final String   CONTENT_TYPE_HEADER   = "Content-Type";
    public static final String   CONTENT_LENGTH_HEADER = "Content-Length";
    public static final String   NO_CACHE              = "no-cache";
    public static final String   KEEP_ALIVE            = "Keep-Alive";
    public static final String   SHOCKWAVE_FLASH_AGENT = "Shockwave Flash";
    public static final String   FLASHCOM_AGENT        = "FlashCom/2.0.4";
    public static final String   AMF_CONTENT_TYPE      = "application/x-amf";
    public static final String   FCS_CONTENT_TYPE      = "application/x-fcs";
    public static final String   FCS_IDENT_PATH        = "/fcs/ident";

    public static final String OPEN_STATE = "open", SEND_STATE = "send", IDLE_STATE = "idle", CLOSE_STATE = "close";
    /**
     * getBytes uses the platform default charset. These arrays are public and mutable, so callers
     * must treat them as read-only.
     */
    public static final byte[] POST_BYTES       = POST_METHOD.getBytes(),
                               HTTP_VERSION_BYTES = HTTP_VERSION.getBytes();

    public static final byte   SPACE          = ( byte ) ' ';
    /**
     * Refers to the same array as AmfPrimitives.DEFAULT_BYTES, so writing into either one changes
     * both.
     */
    public static final byte[] DEFAULT_PAYLOAD = AmfPrimitives.DEFAULT_BYTES;

    public static int bufferSizeFor(final int maxOutChunkBandwidth) {
        // Every listed case except 0 and 1 computes the same product as default: 33 gives 660, 2
        // gives 40, and 0 or 1 give 20. A negative argument gives a negative size.
        switch (maxOutChunkBandwidth) {
        case 33:
            return maxOutChunkBandwidth * 20;
        case 17:
            return maxOutChunkBandwidth * 20;
        case 9:
            return maxOutChunkBandwidth * 20;
        case 5:
            return maxOutChunkBandwidth * 20;
        case 3:
            return maxOutChunkBandwidth * 20;
        case 0:
        case 1:
            return 20;
        default:
            return maxOutChunkBandwidth * 20;
        }
    }

    public static String buildPath(final String suffix, final String sessionId, final int contentPart) {
        final StringBuilder stringBuilder = new StringBuilder();

        // Example: buildPath("send", "abc", 3) gives "/send/abc/3"; a null suffix or session id
        // appears as the text null.
        return stringBuilder.append('/').append(suffix).append('/').append(sessionId).append('/').append(contentPart).toString();
    }

    private ProtocolConstants() {
    }
}
