package com.quanoria.app.uv.downloader.support.callback;

/**
 * <p>
 * Defines a callback handler.
 * </p>
 * 
 * @see Invoker
 */
public interface Callback {

    /**
     * <p>
     * Handles successful completion of an operation.
     * </p>
     * 
     * @param data
     *            result of the operation.
     */
    void onSuccess(Object data);

    /**
     * <p>
     * Handles failure of an operation.
     * </p>
     * 
     * @param error
     *            the cause of a failure.
     */
    void onFailure(Exception error);

}
