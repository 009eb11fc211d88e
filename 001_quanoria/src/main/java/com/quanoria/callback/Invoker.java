/*
 * Calls a named method on a target with arguments and reports the outcome to a callback.
 */
package com.quanoria.callback;

public interface Invoker {

    void invoke(Object target, String method, Callback2 callback, Object... args);
}
