/*
 * Coerces loosely typed decoded values into the shape the caller needs, since a reply may be a
 * single value or an Object[] of arguments. The scalar getters unwrap the first array element
 * recursively, asArray and asMap wrap single values, and concat flattens two values into one
 * array.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AmfValues {
    /*
     * CONSTANTS
     */
    public static final Object[] EMPTY = new Object[0];

    /*
     * PUBLIC
     */
    public static final Boolean asBoolean(final Object object) {
        // Returns the value itself when it is a Boolean; otherwise it looks at the first element
        // of an array, recursing through nested arrays. An empty array or any other type gives
        // null. For example, new Object[]{new Object[]{true}} yields true.
        if (object instanceof Boolean)
            return (Boolean) object;
        if (object instanceof Object[]) {
            final Object[] array = (Object[]) object;
            return array.length > 0 ? AmfValues.asBoolean(array[0]) : null;
        }
        return null;
    }

    public static final Integer asInteger(final Object object) {
        // Same unwrapping rule as asBoolean. Only an exact Integer matches, so a Long or Double
        // gives null.
        if (object instanceof Integer)
            return (Integer) object;
        if (object instanceof Object[]) {
            final Object[] array = (Object[]) object;
            return array.length > 0 ? AmfValues.asInteger(array[0]) : null;
        }
        return null;
    }

    public static final String asString(final Object object) {
        if (object instanceof String)
            return (String) object;
        if (object instanceof Object[]) {
            final Object[] array = (Object[]) object;
            return array.length > 0 ? AmfValues.asString(array[0]) : null;
        }
        return null;
    }

    public static final Map asMap(final Object object) {
        // Any non-map input, null included, is wrapped in a new map under the key "result".
        if (object instanceof Map)
            return (Map) object;

        final Map map = new HashMap(4);
        map.put("result", object);
        return map;
    }

    public static final Object[] asArray(final Object object) {
        // null gives the shared EMPTY array, so every such caller receives the same instance.
        if (object == null)
            return AmfValues.EMPTY;
        if (object instanceof Object[])
            return (Object[]) object;
        return new Object[]{object};
    }

    public static final Object[] concat(final Object a, final Object b) {
        // When either side is null, the other is returned through asArray, which may be the
        // caller's own array rather than a copy.
        if (a == null)
            return AmfValues.asArray(b);
        if (b == null)
            return AmfValues.asArray(a);

        // Arrays are spliced in element by element, and a non-array is added as one element. For
        // example, concat(new Object[]{1, 2}, 3) gives [1, 2, 3].
        final ArrayList list = new ArrayList(16);

        if (a instanceof Object[]) {
            final Object[] array = (Object[]) a;
            for (final Object element : array)
                list.add(element);
        } else
            list.add(a);

        if (b instanceof Object[]) {
            final Object[] array = (Object[]) b;
            for (final Object element : array)
                list.add(element);
        } else
            list.add(b);

        return list.toArray();
    }

    private AmfValues() {
        super();
    }
}
