package com.quanoria.util;

import java.util.Map;

/**
 * A key and value of an ArrayMap.
 */
final class Entry implements Map.Entry<Object, Object> {

    final ArrayMap<?, ?> owner;

    final Object k;

    Object v;

    Entry(final ArrayMap<?, ?> owner, final Object k, final Object v) {
        this.owner = owner;
        this.k = k;
        this.v = v;
    }

    @Override
    public Object getKey() {
        return k;
    }

    @Override
    public Object getValue() {
        return v;
    }

    /** Returns the previous value. */
    @Override
    public Object setValue(final Object value) {
        final Object old = v;
        v = value;
        return old;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        final Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
        return (k == null ? e.getKey() == null : k.equals(e.getKey())) && (v == null ? e.getValue() == null : v.equals(e.getValue()));
    }

    @Override
    public int hashCode() {
        return (k == null ? 0 : k.hashCode()) ^ (v == null ? 0 : v.hashCode());
    }
}
