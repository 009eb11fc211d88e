package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.List;
import java.util.Map;

/**
 * Implement this interface to receive notifications of changes in shared object contents.
 */
public interface SharedObjectListener {

    /**
     * Called when an error occurs on a shared object.
     * 
     * @param object 
     * @param errorCode
     * @param exception 
     */
    void onError(SharedObject object, String errorCode, Exception exception);

    /**
     * Called when properties are updated.
     * 
     * @param object 
     * @param properties to update
     */
    void onStatus(SharedObject object, Map properties);

    /**
     * Notifies of data changes in a shared object.
     * 
     * @param object 
     * @param changes
     */
    void onSync(SharedObject object, List changes);
}
