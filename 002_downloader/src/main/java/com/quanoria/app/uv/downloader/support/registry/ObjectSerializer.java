/*
 * Turns objects into records keyed by public field name, and rebuilds objects from records, but
 * only for class names passed to the constructor. Reflection reads and writes the public fields. A
 * failure while rebuilding surfaces as the record itself or as null rather than as an exception.
 */
package com.quanoria.app.uv.downloader.support.registry;

import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.Record;

import java.io.Externalizable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A custom type handler which maps objects to records and back
 * through their public fields.
 */
public final class ObjectSerializer implements CustomTypeHandler {

    /**
     * The only classes that decode and createExternalizable create from a name in the data; a
     * record of any other class is returned as it is.
     */
    private final Set<String> allowedClasses;

    public ObjectSerializer(final String... allowedClasses) {
        this.allowedClasses = new HashSet<String>(Arrays.asList(allowedClasses));
    }

    @Override
    public Record encode(final Object object) {

        final Class<?> c = object.getClass();
        final String className = c.getName();

        final Map<String, Object> properties = new HashMap<String, Object>(16);

        // getFields returns public fields, including inherited and static ones; a field whose
        // value cannot be read is left out.
        for (final Field f : c.getFields()) {
            try {
                properties.put(f.getName(), f.get(object));
            } catch (final Exception ignore) {
            }
        }

        return new Record(className, properties);
    }

    @Override
    public Object decode(final Record record) {

        // Class names outside the allowed set are never loaded here.
        if (!allowedClasses.contains(record.className)) {
            return record;
        }
        try {
            // The one-argument forName initializes the class, and newInstance needs an accessible
            // no-argument constructor.
            final Class<?> c = Class.forName(record.className);
            final Object object = c.newInstance();

            for (final Field f : c.getFields()) {
                final int mod = f.getModifiers();
                final Object value = record.properties.get(f.getName());
                // Static and final fields are not written, and a missing value is skipped for a
                // primitive field, since setting null on one would throw.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || (value == null && f.getType().isPrimitive())) {
                    continue;
                }
                f.set(object, value);
            }

            return object;
        } catch (Exception ignore) {
            return record;
        }
    }

    @Override
    public String externalizableName(final Externalizable ext) {
        // The fully qualified class name, the same form that createExternalizable checks against
        // the allowed set.
        return ext.getClass().getName();
    }

    @Override
    public Externalizable createExternalizable(final String name) {
        if (!allowedClasses.contains(name)) {
            return null;
        }
        try {
            // Loading with initialize false keeps static initializers from running until the
            // Externalizable check has passed.
            final Class<?> c = Class.forName(name, false, ObjectSerializer.class.getClassLoader());
            if (!Externalizable.class.isAssignableFrom(c)) {
                return null;
            }
            return (Externalizable) c.newInstance();
        } catch (Exception ignore) {
            return null;
        }
    }

}
