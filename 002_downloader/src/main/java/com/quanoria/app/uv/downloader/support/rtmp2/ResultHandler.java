/*
 * Receives a call's result and, separately, metadata delivered as a map.
 */
package com.quanoria.app.uv.downloader.support.rtmp2;

import java.util.Map;

public interface ResultHandler {

    void onResult(Object result);

    void onMetaData(Map result);

}
