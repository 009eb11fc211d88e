/*
 * Calls a public method, looked up by name on the target object, from the runtime classes of the
 * arguments, and reports the result or any exception to an optional callback.
 */
package com.quanoria.app.uv.downloader.support.invoke;

import com.quanoria.app.uv.downloader.support.callback.Callback;

import java.lang.reflect.Method;

class InvokeTask implements Runnable {

    final ReflectiveInvoker owner;
    final Object[]          args;
    final Object            item;
    final String            method;
    final Callback          callback;

    InvokeTask(final ReflectiveInvoker owner, final Object[] args,
            final Object item, final String method, final Callback callback) {
        this.owner = owner;
        this.args = args;
        this.item = item;
        this.method = method;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // extract parameter types
            final Class<?>[] parameterTypes = new Class<?>[args.length];
            // Types are the arguments' exact runtime classes, so an Integer argument does not
            // match an int parameter. A null argument throws here, and that exception is sent to
            // onFailure.
            for (int i = 0; i < args.length; i++) {
                parameterTypes[i] = args[i].getClass();
            }

            // get method reference
            final Method m = item.getClass().getMethod(method, parameterTypes);

            // invoke method
            final Object result = m.invoke(item, args);
            // callback may be null, in which case the result and any failure are silently dropped.
            if (callback != null) {
                callback.onSuccess(result);
            }
        } catch (final Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

}
