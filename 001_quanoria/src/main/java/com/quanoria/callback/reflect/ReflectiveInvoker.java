package com.quanoria.callback.reflect;

import com.quanoria.callback.Callback2;
import com.quanoria.callback.Invoker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Calls public methods by name through reflection, either on the caller's thread or on the given
 * executor.
 */
public final class ReflectiveInvoker implements Invoker {

    /**
     * Used only to build the error text when no method with the requested name exists.
     */
    final String classSuffix;
    private final Executor executor;
    private final Map<Class, Class> primitiveMap;

    /**
     * Creates instance of <tt>ReflectiveInvoker</tt> for invocation of
     * callback-methods on the client.
     */
    public ReflectiveInvoker() {
        this(null, ".client()");
    }

    /**
     * Creates instance of <tt>ReflectiveInvoker</tt>.
     *
     * @param classSuffix class suffix
     */
    public ReflectiveInvoker(String classSuffix) {
        this(null, classSuffix);
    }

    /**
     * Creates instance of <tt>ReflectiveInvoker</tt>.
     *
     * @param executor    executor
     * @param classSuffix class suffix
     */
    public ReflectiveInvoker(Executor executor, String classSuffix) {
        this.classSuffix = classSuffix;
        this.executor = executor;
        this.primitiveMap = createPrimitiveMap();
    }

    @Override
    public void invoke(final Object target, final String method, final Callback2 callback, final Object... args) {
        // If method name does not contain '|' then we can use original name,
        // otherwise it will be replaced by '_'.
        final String resolvedMethod = (method.indexOf('|') < 0) ? method : method.replace('|', '_');
        final Runnable task = new InvokeTask(this, target, resolvedMethod, method, args, callback);

        // With no executor the call runs, and the callback fires, before invoke returns.
        if (executor == null) {
            task.run();
        } else {
            executor.execute(task);
        }
    }

    /**
     * Returns object class or resolves primitive class into object-wrapper.
     *
     * @param clazz class
     * @return object class or resolves primitive class into object-wrapper
     */
    Class resolveClass(final Class clazz) {
        // Primitive parameter types map to the wrapper an argument must be an instance of; numeric
        // primitives map to Number, so any boxed number matches them.
        final Class resolved = primitiveMap.get(clazz);

        if (resolved == null) {
            return clazz;
        } else {
            return resolved;
        }
    }

    private Map<Class, Class> createPrimitiveMap() {
        final Map<Class, Class> m = new HashMap<Class, Class>(32);
        m.put(Boolean.TYPE, Boolean.class);
        m.put(Character.TYPE, Character.class);
        m.put(Byte.TYPE, Number.class);
        m.put(Short.TYPE, Number.class);
        m.put(Integer.TYPE, Number.class);
        m.put(Long.TYPE, Number.class);
        m.put(Float.TYPE, Number.class);
        m.put(Double.TYPE, Number.class);
        return m;
    }

    /**
     * Returns list of methods that match the specified method-name from the
     * array of provided methods.
     *
     * @param methods     methods array
     * @param methodName method-name
     * @return list of methods that match the specified method-name from the
     *         array of provided methods
     */
    static List<Method> findMethods(final Method[] methods, final String methodName) {
        // Matches by name only, so every overload is returned, in the order of the given array.
        final List<Method> foundMethods = new ArrayList<Method>(methods.length);

        for (final Method method : methods) {
            if (methodName.equals(method.getName())) {
                foundMethods.add(method);
            }
        }

        return foundMethods;
    }
}
