/*
 * Constants for the HTTP tunnel: header names and values that HttpUtil writes into every POST, the
 * command path segments HttpTunnelConnection puts in its URLs, and the mapping from the command
 * byte at the start of each reply body to the delay before the next idle poll.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

public final class HttpConstants {

    public static final String METHOD_POST = "POST";
    public static final String HTTP_VERSION = "HTTP/1.1";
    public static final String HEADER_SERVER = "Server";
    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_HOST = "Host";
    public static final String HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HEADER_CONNECTION = "Connection";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";

    public static final String VALUE_NO_CACHE = "no-cache";
    public static final String VALUE_KEEP_ALIVE = "Keep-Alive";
    public static final String USER_AGENT_FLASH = "Shockwave Flash";
    public static final String FLASHCOM_VERSION = "FlashCom/2.0.4";
    public static final String CONTENT_TYPE_FCS = "application/x-fcs";

    public static final String CMD_OPEN = "open";
    public static final String CMD_SEND = "send";
    public static final String CMD_IDLE = "idle";
    public static final String CMD_CLOSE = "close";

    /**
     * Bytes come from the platform default charset; these constants are plain ASCII text.
     */
    public static final byte[] POST_BYTES = METHOD_POST.getBytes();
    public static final byte[] HTTP_VERSION_BYTES = HTTP_VERSION.getBytes();
    public static final byte SPACE = (byte) ' ';

    public static final byte[] CRLF = new byte[] { '\r', '\n' };

    /** Disable instantiation. */
    private HttpConstants() {
        // empty
    }

    /**
     * @param cmd command byte returned by the server
     * @return poll delay (ms)
     */
    public static int getPollDelay(final int cmd) {
        // Every listed case equals cmd * 20 except 0, which gives 20 instead of 0; for example 3
        // gives 60 and an unlisted 2 gives 40. readChunkHeader passes the result of read(), so an
        // end of stream (-1) gives -20.
        switch (cmd) {
        case 0:
            return 20;
        case 1:
            return 20;
        case 3:
            return 60;
        case 5:
            return 100;
        case 9:
            return 180;
        case 17:
            return 340;
        case 33:
            return 660;
        default:
            return cmd * 20;
        }
    }
}
