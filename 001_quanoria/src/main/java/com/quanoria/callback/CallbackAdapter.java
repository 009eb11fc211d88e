/*
 * Implements both callbacks as no-ops, so subclasses override only what they need.
 */
package com.quanoria.callback;

public class CallbackAdapter implements Callback2 {

    public void onResult(Object result) {
        // Empty
    }

    public void onError(final Exception ex) {
        // Empty
    }
}
