/*
 * Keeps, per property, the listeners to be told about value changes, and lets subclasses call them
 * through notifyListeners in registration order. load and save do nothing here, so subclasses that
 * buffer or persist changes override them. The listener map and per-property lists are concurrent
 * collections, so registration and notification can run on different threads.
 */
package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyListener;
import com.quanoria.property.PropertyStore;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListeningStore<Property extends PropertyInfo> implements
        PropertyStore<Property> {

    /**
     * Lists are created on first use by listenersFor and never removed, even after their last
     * listener goes.
     */
    @SuppressWarnings("unchecked")
    private Map<PropertyInfo, Collection<PropertyListener<Property>>> listeners = null;

    @SuppressWarnings("unchecked")
    public ListeningStore() {
        listeners = new ConcurrentHashMap();
    }

    public void load() {
        // default behavior is to do nothing
    }

    public void save() {
        // default behavior is to do nothing
    }

    public void addListener(Property[] properties,
            PropertyListener<Property> listener) {
        for (PropertyInfo property : properties) {
            listenersFor((Property) property).add(listener);
            // A new listener is called at once with null as the old value and the current value,
            // so it starts in step without waiting for a change.
            listener.valueChanged((Property) property, null, getValue((Property) property));
        }
    }

    public void removeListener(Property[] properties,
            PropertyListener<Property> listener) {
        for (PropertyInfo property : properties) {
            // Removing a listener that was never added leaves the list unchanged, though
            // listenersFor still creates an empty list for the property.
            listenersFor((Property) property).remove(listener);
        }
    }

    protected final void notifyListeners(Property property, Object oldValue,
            Object newValue) {
        final Collection<PropertyListener<Property>> clients = listenersFor(property);
        final Iterator<PropertyListener<Property>> iterator = clients
                .iterator();

        // The list's iterator is a snapshot, so listeners added or removed during this loop do not
        // affect it.
        while (iterator.hasNext()) {
            iterator.next().valueChanged(property, oldValue, newValue);
        }
    }

    private Collection<PropertyListener<Property>> listenersFor(Property property) {
        Collection<PropertyListener<Property>> c = listeners.get(property);

        if (c == null) {
            final Collection<PropertyListener<Property>> created = new CopyOnWriteArrayList<PropertyListener<Property>>();
            // If two threads race here, putIfAbsent makes both use the same list and the other one
            // is discarded.
            c = listeners.putIfAbsent(property, created);
            if (c == null) {
                c = created;
            }
        }
        return c;
    }
}
