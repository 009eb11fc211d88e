package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map-storage property store
 * 
 * @param <Property>
 *            the type of properties to store
 */
public class MapStore<Property extends PropertyInfo> extends
        AbstractStore<Property> {

    private Map<String, Object> values = null;

    /**
     * Constructs a {@link MapStore} backed by an empty
     * {@link ConcurrentHashMap}
     */
    public MapStore() {
        values = new ConcurrentHashMap<String, Object>(64);
    }

    /**
     * Constructs a {@link MapStore} backed by a {@link ConcurrentHashMap}
     * containing provided map entries
     * 
     * @param map
     *            the entries to backup
     */
    public MapStore(Map<String, Object> map) {
        // The entries are copied, so later changes to the given map are not seen.
        // ConcurrentHashMap rejects null keys and values, so the map must contain none.
        values = new ConcurrentHashMap<String, Object>(map);
    }

    /**
     * This store accepts every property, so inside a CompositeStore any store after it is never
     * reached.
     */
    public boolean isSupported(PropertyInfo property) {
        // we can handle any property
        return true;
    }

    public Object getValue(Property property) {
        // The value is looked up by name. A missing or unparsable entry yields the property
        // default through coerce.
        return Values.coerce(property, values.get(property.getName()));
    }

    @Override
    protected void onChange(Property property, Object oldValue, Object newValue) {
        put(property.getName(), oldValue, newValue);
    }

    /**
     * Internal method writing values to the backing map.
     * <p>
     * This method exists to override the backing map
     * 
     * @param key
     *            the key to set
     * @param oldValue
     *            the old value related to the key, as set by user
     * @param newValue
     *            the new value related to the key, as set by user
     */
    protected void put(String key, Object oldValue, Object newValue) {
        // oldValue is not used here. A null newValue makes ConcurrentHashMap throw
        // NullPointerException.
        values.put(key, newValue);
    }

    /**
     * Internal method returning the backing map
     * 
     * @return the backing map
     */
    protected Map<String, Object> getMap() {
        return values;
    }

}
