package com.quanoria.amf.encode;

import com.quanoria.rtmp.message.CommandMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AMF object helper.
 */
public final class AmfValues {

    /**
     * Empty AMF object value.
     */
    public static final Object[] EMPTY = new Object[0];

    /**
     * Retrieves Boolean data from AMF object.
     * @param data AMF object.
     * @return Boolean data.
     */
    public static final Boolean toBoolean(final Object data) {
        if (data instanceof Boolean)
            return (Boolean) data;

        // An array is unwrapped recursively through its first element only, e.g. {{true}, 5} gives
        // true. An empty array gives null.
        if (data instanceof Object[]) {
            final Object[] a = (Object[]) data;
            return a.length > 0 ? toBoolean(a[0]) : null;
        }

        // Any other value, null included, gives null. No conversion from strings is attempted.
        return null;

    }

    /**
     * Retrieves integer data from AMF object.
     * @param data AMF object.
     * @return Integer data.
     */
    public static final Integer toInteger(final Object data) {
        // Only an Integer matches. A Long or Double gives null, not a converted value.
        if (data instanceof Integer)
            return (Integer) data;

        if (data instanceof Object[]) {
            final Object[] a = (Object[]) data;
            return a.length > 0 ? toInteger(a[0]) : null;
        }

        return null;
    }

    /**
     * Retrieves string data from AMF object.
     * @param data AMF object.
     * @return String data.
     */
    public static final String toText(final Object data) {
        if (data instanceof String)
            return (String) data;

        if (data instanceof Object[]) {
            final Object[] a = (Object[]) data;
            return a.length > 0 ? toText(a[0]) : null;
        }

        return null;
    }

    /**
     * Retrieves AMF map from AMF object.
     * @param value AMF object.
     * @return AMF map.
     */
    public static final Map<String, Object> toMap(final Object value) {
        // Any Map is returned cast as is, without checking that its keys are Strings.
        if (value instanceof Map)
            return (Map<String, Object>)value;
        
        // Any non-map value, null included, is wrapped in a new map under the key "result".
        final Map<String, Object> result = new HashMap<String, Object>(4);
        result.put("result", value);
        return result;
    }

    /**
     * Retrieves array data from AMF object.
     * @param data AMF object.
     * @return Object array.
     */
    public static final Object[] toArray(final Object data) {
        // null gives the shared EMPTY instance rather than a fresh array. An Object[] is returned
        // as the same reference.
        if (data == null)
            return EMPTY;

        if (data instanceof Object[])
            return (Object[]) data;

        // Any other single value becomes a one-element array.
        return new Object[] { data };
    }

    /**
     * Helper method to add object to array.
     * @param a Object / array.
     * @param b Object / array.
     * @return Concatenated array.
     */
    public static final Object[] concat(final Object a, final Object b) {
        // When one side is null the other goes through toArray, so concat(null, null) gives EMPTY.
        if (a == null)
            return toArray(b);
        if (b == null)
            return toArray(a);

        // Arrays are flattened one level only, e.g. concat({1, 2}, 3) gives {1, 2, 3}. Nested
        // arrays stay as single elements.
        final List<Object> buffer = new ArrayList<Object>(16);

        if (a instanceof Object[]) {
            for (final Object value : (Object[]) a)
                buffer.add(value);
        } else {
            buffer.add(a);
        }

        if (b instanceof Object[]) {
            for (final Object value : (Object[]) b)
                buffer.add(value);
        } else {
            buffer.add(b);
        }

        return buffer.toArray();
    }

    /**
     * Retrieves the command object, or the arguments when it is absent, as AMF map.
     * @param message Message object.
     * @return AMF map.
     */
    public static final Map<String, Object> resultOf(final CommandMessage message) {
        // The command object is used when non-null, otherwise the arguments. toMap wraps a non-map
        // value under "result".
        return toMap(message.commandObject == null ? message.arguments : message.commandObject);
    }

    // no instances
    private AmfValues() {
    }

}
