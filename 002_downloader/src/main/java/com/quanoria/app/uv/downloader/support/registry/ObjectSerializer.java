package com.quanoria.app.uv.downloader.support.registry;

import com.quanoria.app.uv.downloader.support.amf2.CustomTypeHandler;
import com.quanoria.app.uv.downloader.support.amf2.Record;

import java.io.Externalizable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * A custom type handler which maps objects to records and back
 * through their public fields.
 */
public final class ObjectSerializer implements CustomTypeHandler {

    @Override
    public Record encode(final Object object) {

        final Class<?> c = object.getClass();
        final String className = c.getName();

        final Map<String, Object> properties = new HashMap<String, Object>(16);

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

        try {
            final Class<?> c = Class.forName(record.className);
            final Object object = c.newInstance();

            for (final Field f : c.getFields()) {
                final int mod = f.getModifiers();
                final Object value = record.properties.get(f.getName());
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
        return ext.getClass().getName();
    }

    @Override
    public Externalizable createExternalizable(final String name) {
        try {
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
