/*
 * Receives either an invocation's result or the exception it raised.
 */
package com.quanoria.callback;

public interface Callback2 {

    void onResult(Object result);

    void onError(Exception ex);
}
