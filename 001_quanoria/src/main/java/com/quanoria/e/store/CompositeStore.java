/*
 * Routes property reads and writes across an ordered array of stores: each get or set goes to the
 * first store whose isSupported accepts the property, so array order decides precedence when
 * several stores accept it. Reads fall back to the property's own default value when no store
 * accepts it, and writes are then silently dropped. load and save are passed to every store in
 * array order, while listener registration reaches every accepting store, not only the first.
 */
package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyListener;
import com.quanoria.property.PropertyStore;

public final class CompositeStore implements PropertyStore<PropertyInfo> {

    /**
     * Consulted front to back on every call; the first store accepting a property handles its gets
     * and sets.
     */
    private final PropertyStore<PropertyInfo>[] stores;

    @SuppressWarnings("unchecked")
    public CompositeStore(PropertyStore<PropertyInfo>[] stores) {
        // Keeps the caller's array itself rather than a copy, so replacing its elements later
        // changes the routing.
        this.stores = stores;
    }

    public boolean isSupported(PropertyInfo property) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                return true;
            }
        }
        return false;
    }

    public boolean getBoolean(PropertyInfo property) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                return store.getBoolean(property);
            }
        }
        // No store accepts the property, so its default is returned; the cast fails if that
        // default is not a Boolean, and unboxing fails if it is null.
        return (Boolean) property.getValue();
    }

    public int getInt(PropertyInfo property) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                return store.getInt(property);
            }
        }
        return (Integer) property.getValue();
    }

    public String getString(PropertyInfo property) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                return store.getString(property);
            }
        }
        return (String) property.getValue();
    }

    public String[] getStringArray(PropertyInfo property) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                return store.getStringArray(property);
            }
        }
        return (String[]) property.getValue();
    }

    public Object getValue(PropertyInfo property) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                return store.getValue(property);
            }
        }
        return property.getValue();
    }

    public void setBoolean(PropertyInfo property, boolean value) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                store.setBoolean(property, value);
                // The break stops at the first accepting store, matching the getters, so a later
                // store that also accepts the property never sees the write; with no accepting
                // store the value is discarded without error.
                break;
            }
        }
    }

    public void setInt(PropertyInfo property, int value) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                store.setInt(property, value);
                break;
            }
        }
    }

    public void setString(PropertyInfo property, String value) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                store.setString(property, value);
                break;
            }
        }
    }

    public void setStringArray(PropertyInfo property, String[] values) {
        for (PropertyStore<PropertyInfo> store : stores) {
            if (store.isSupported(property)) {
                store.setStringArray(property, values);
                break;
            }
        }
    }

    /**
     * Every store is loaded, whether or not it owns any property, in array order.
     */
    public void load() {
        for (PropertyStore<PropertyInfo> store : stores) {
            store.load();
        }
    }

    public void save() {
        for (PropertyStore<PropertyInfo> store : stores) {
            store.save();
        }
    }

    public void addListener(PropertyInfo[] properties,
            PropertyListener<PropertyInfo> listener) {
        for (PropertyStore<PropertyInfo> store : stores) {
            for (PropertyInfo property : properties) {
                if (store.isSupported(property)) {
                    // Unlike get and set, registration goes to every store that accepts a
                    // property, one property per call, so each store only sees properties it
                    // accepts. Example: if stores A and B both accept p, the listener is added to
                    // both, although reads and writes for p only reach A.
                    store.addListener(new PropertyInfo[] {property}, listener);
                }
            }
        }
    }

    public void removeListener(PropertyInfo[] properties,
            PropertyListener<PropertyInfo> listener) {
        for (PropertyStore<PropertyInfo> store : stores) {
            for (PropertyInfo property : properties) {
                if (store.isSupported(property)) {
                    // Mirrors addListener, so the listener is removed from every store it could
                    // have been added to.
                    store.removeListener(new PropertyInfo[] {property}, listener);
                }
            }
        }
    }

}
