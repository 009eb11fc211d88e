package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An abstract base store providing change buffering
 * 
 * @param <Property>
 *            the type of properties to store
 */
public abstract class AbstractStore<Property extends PropertyInfo> extends
        ListeningStore<Property> {

    /**
     * Maps each thread to its pending changes between load and save. A thread that is not in the
     * map applies its changes immediately.
     */
    @SuppressWarnings("unchecked")
    private Map threads = null;

    @SuppressWarnings("unchecked")
    public AbstractStore() {
        threads = new ConcurrentHashMap();
    }

    @Override
    public final void load() {
        final Thread thread = Thread.currentThread();

        // A second load on the same thread discards the changes buffered since the first.
        threads.put(thread, new HashMap());
    }

    @SuppressWarnings("unchecked")
    public final void save() {
        final Thread thread = Thread.currentThread();
        // Calling save without an earlier load on this thread finds no map and throws
        // NullPointerException.
        final Map changes = (Map) threads.remove(thread);
        // All changes are applied before any listener is told, so listeners see the whole batch in
        // place. Iteration order is that of a HashMap, which is unspecified.
        Iterator iterator = changes.keySet().iterator();

        while (iterator.hasNext()) {
            final Property property = (Property) iterator.next();
            final Change change = (Change) changes.get(property);

            onChange(property, change.getOldValue(), change.getNewValue());
        }

        iterator = changes.keySet().iterator();
        while (iterator.hasNext()) {
            final Property property = (Property) iterator.next();
            final Change change = (Change) changes.get(property);

            notifyListeners(property, change.getOldValue(),
                    change.getNewValue());
        }

        // The store persists only once no thread is still buffering changes.
        if (threads.isEmpty()) {
            flush();
        }
    }

    public boolean getBoolean(Property property) {
        try {
            // A failed cast, or unboxing of a null value, falls back to the property default.
            return (Boolean) getValue(property);
        } catch (Exception e) {
            return (Boolean) property.getValue();
        }
    }

    public int getInt(Property property) {
        try {
            return (Integer) getValue(property);
        } catch (Exception e) {
            return (Integer) property.getValue();
        }
    }

    public String getString(Property property) {
        try {
            return (String) getValue(property);
        } catch (Exception e) {
            return (String) property.getValue();
        }
    }

    public String[] getStringArray(Property property) {
        try {
            return (String[]) getValue(property);
        } catch (Exception e) {
            return (String[]) property.getValue();
        }
    }

    public void setBoolean(Property property, boolean value) {
        final boolean old = getBoolean(property);

        // An equal value produces no change and no notification.
        if (value == old) {
            dropChange(property);
            return;
        }
        notifyChange(property, old, value);
    }

    public void setInt(Property property, int value) {
        final int old = getInt(property);

        if (value == old) {
            dropChange(property);
            return;
        }
        notifyChange(property, old, value);
    }

    public void setString(Property property, String value) {
        final String old = getString(property);

        // The comparison ignores case, so changing only the case is ignored. A null value throws
        // NullPointerException.
        if (value.equalsIgnoreCase(old)) {
            dropChange(property);
            return;
        }
        notifyChange(property, old, value);
    }

    public void setStringArray(Property property, String[] values) {
        final String[] old = getStringArray(property);

        // The arrays are compared element by element. A null in the new array always counts as a
        // change.
        if (values.length == old.length) {
            boolean equals = true;

            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    equals = false;
                    break;
                } else if (values[i].equals(old[i]) == false) {
                    equals = false;
                    break;
                }
            }
            if (equals) {
                dropChange(property);
                return;
            }
        }
        notifyChange(property, old, values);
    }

    /**
     * A value set back to the stored one drops the change buffered for it in this transaction.
     */
    private void dropChange(Property property) {
        final Map map = (Map) threads.get(Thread.currentThread());

        if (map != null) {
            map.remove(property);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyChange(Property property, Object oldValue,
            Object newValue) {
        final Map map = (Map) threads.get(Thread.currentThread());

        // are we buffering changes for this thread/transaction ?
        if (map == null) {
            // Not buffering: the change is applied and announced now, then persisted.
            dispatch(property, oldValue, newValue);
            flush();
        } else {
            // A later set of the same property replaces the earlier entry. The old value is read
            // from the store, which is unchanged until save.
            map.put(property, new Change(this, property, oldValue, newValue));
        }
    }

    /**
     * Applies a change right away when no changes are being buffered for the
     * current thread
     * 
     * @param property
     *            the changed property
     * @param oldValue
     *            the old value
     * @param newValue
     *            the new value
     */
    protected void dispatch(Property property, Object oldValue, Object newValue) {
        // let store apply the change
        onChange(property, oldValue, newValue);
        // let listeners know that something changed
        notifyListeners(property, oldValue, newValue);
    }

    /**
     * Gets invoked when a change occurs
     * 
     * @param property
     *            the changed property
     * @param oldValue
     *            old value
     * @param newValue
     *            new value
     */
    protected void onChange(Property property, Object oldValue, Object newValue) {

    }

    /**
     * Gets invoked when changes are ready to be persisted
     */
    protected void flush() {

    }

}
