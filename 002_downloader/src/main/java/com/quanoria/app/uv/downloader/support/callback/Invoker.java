package com.quanoria.app.uv.downloader.support.callback;

/**
 * <p>
 * Invokes methods of target object either synchronously or asynchronously.
 * </p>
 */
public interface Invoker {

    /**
     * Calls the named method of item with args and reports the result or the failure to callback.
     */
    void invoke(Object item, String method, Callback callback, Object... args);

}
