/*
 * Builds the HashMaps used as AMF objects: the parameters of a connect command, and the code,
 * level and description records for results, errors and statuses. Keys are the constants declared
 * here plus literal keys for the result records. Primitive arguments are stored boxed.
 */
package com.quanoria.app.uv.downloader.support.protocol;

import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;

import java.util.HashMap;
import java.util.Map;

public final class ConnectParams {
    /*
     * CONSTANTS
     */
    public static final String APP = "app";
    public static final String FPAD = "fpad";
    public static final String PAGE_URL = "pageUrl";
    public static final String SWF_URL = "swfUrl";
    public static final String TC_URL = "tcUrl";

    public static final String FLASH_VER = "flashVer";
    public static final String AUDIO_CODECS = "audioCodecs";
    public static final String VIDEO_CODECS = "videoCodecs";
    public static final String VIDEO_FUNCTION = "videoFunction";
    public static final String OBJECT_ENCODING = "objectEncoding";

    /*
     * PUBLIC
     */
    public static Map buildConnectParams(final String app, final boolean fpad,
                                         final String pageUrl, final String swfUrl, final String tcUrl,
                                         final String flashVer, final int videoCodecs, final int audioCodecs,
                                         final int videoFunction, final ObjectEncoding objectEncoding) {
        final Map map = new HashMap(16);

        map.put(ConnectParams.APP, app);
        map.put(ConnectParams.FPAD, fpad);
        map.put(ConnectParams.PAGE_URL, pageUrl);
        map.put(ConnectParams.SWF_URL, swfUrl);
        map.put(ConnectParams.TC_URL, tcUrl);

        map.put(ConnectParams.FLASH_VER, flashVer);

        map.put(ConnectParams.VIDEO_CODECS, videoCodecs);
        map.put(ConnectParams.AUDIO_CODECS, audioCodecs);
        map.put(ConnectParams.VIDEO_FUNCTION, videoFunction);
        // AMF0 is sent as 0, and every other encoding is sent as 3.
        map.put(ConnectParams.OBJECT_ENCODING, objectEncoding == ObjectEncoding.AMF0 ? 0 : 3);

        return map;
    }

    /**
     * level is stored as given; buildError and buildStatus fix it to "error" and "status".
     */
    public static Map buildResult(final String code, final String level, final String description) {
        final Map map = new HashMap(8);
        map.put("code", code);
        map.put("level", level);
        map.put("description", description);
        return map;
    }

    public static Map buildError(final String code, final String description) {
        return ConnectParams.buildResult(code, "error", description);
    }

    public static Map buildStatus(final String code, final String description) {
        return ConnectParams.buildResult(code, "status", description);
    }

    public static Map buildStatusWithDetails(final String code, final String description,
                                             final String details, final String clientId) {
        // Same as buildStatus plus "details" and "clientid", with a lower-case id. Both are stored
        // even when null.
        final Map map = ConnectParams.buildResult(code, "status", description);

        map.put("details", details);
        map.put("clientid", clientId);

        return map;
    }

    private ConnectParams() {
        super();
    }
}
