/*
 * Runs one reflective call. It collects the target's public methods with the given name and picks
 * one. It invokes that method with the arguments and passes the result, or any exception, to the
 * callback when one is given. The owner supplies the class suffix for the not-found message and
 * maps primitive parameter types to wrapper classes for matching.
 */
package com.quanoria.callback.reflect;

import com.quanoria.callback.Callback2;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

class InvokeTask implements Runnable {

    final Object target;
    final String methodName;
    /**
     * The name as requested, kept for the error message; methodName is the name actually searched.
     */
    final String rawName;
    final Object[] args;
    final Callback2 callback;
    final ReflectiveInvoker owner;

    InvokeTask(ReflectiveInvoker owner, Object target, String methodName, String rawName, Object[] args,
               Callback2 callback) {
        this.owner = owner;
        this.target = target;
        this.methodName = methodName;
        this.rawName = rawName;
        this.args = args;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            final List<Method> methods = ReflectiveInvoker.findMethods(target.getClass().getMethods(), methodName);

            switch (methods.size()) {
                case 0: {
                    final String targetName = target.getClass().getSimpleName();
                    throw new NoSuchMethodException("Method '" + rawName + "' is not found in the " + targetName
                            + owner.classSuffix + " class. " + "Please define method '" + methodName + "' in the "
                            + targetName + owner.classSuffix + " class that accepts parameters "
                            + Arrays.toString(args));
                }
                case 1: {
                    final Method method = methods.get(0);
                    final Class[] paramTypes = method.getParameterTypes();
                    final Object result;

                    // A single Object[] parameter receives the whole argument array as one value,
                    // so args is wrapped; otherwise each element becomes a separate argument.
                    if ((paramTypes.length == 1) && (paramTypes[0] == Object[].class)) {
                        result = method.invoke(target, new Object[]{args});
                    } else {
                        result = method.invoke(target, args);
                    }

                    if (callback != null) {
                        callback.onResult(result);
                    }
                    break;
                }
                default: {
                    // Try to find matching method
                    Method method = null;

                    for (final Method m : methods) {
                        final Class[] parameterTypes = m.getParameterTypes();

                        // Overloads are tried in the order getMethods returns them. The first one
                        // wins if its parameter count matches and its types accept every non-null
                        // argument.
                        if (parameterTypes.length != args.length) {
                            continue;
                        }

                        boolean b = true;

                        for (int i = 0; i < args.length; ++i) {
                            // Primitive parameters are compared through the owner's mapping, so an
                            // int parameter accepts any Number argument such as an Integer. Null
                            // arguments match any parameter type.
                            if ((args[i] != null) && !owner.resolveClass(parameterTypes[i])
                                    .isAssignableFrom(args[i].getClass())) {
                                b = false;
                                break;
                            }
                        }

                        if (b) {
                            method = m;
                            break;
                        }
                    }

                    if (method == null) {
                        throw new NoSuchMethodException(
                                "Method '" + methodName + "' has different signature in the " + target.getClass());
                    }

                    // Invoke found method
                    final Object result = method.invoke(target, args);

                    if (callback != null) {
                        callback.onResult(result);
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure goes to onError, whether a missing method or an exception thrown by the
            // invoked method, which arrives wrapped in InvocationTargetException. With no
            // callback, the failure is dropped.
            if (callback != null) {
                callback.onError(ex);
            }
        }
    }
}
