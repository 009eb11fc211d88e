package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;

/**
 * One buffered property change, kept per property by AbstractStore until save applies it and
 * notifies listeners. The constructor stores the references it is given and copies nothing.
 */
final class Change {

    final AbstractStore store;

    private final PropertyInfo property;

    private final Object oldValue;

    private final Object newValue;

    public Change(AbstractStore store, PropertyInfo property, Object oldValue,
            Object newValue) {
        this.store = store;
        this.property = property;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Returns the property involved in the change
     * 
     * @return the property involved in the change
     */
    public final PropertyInfo getProperty() {
        return property;
    }

    /**
     * Returns the new value
     * 
     * @return the new value
     */
    public final Object getNewValue() {
        return newValue;
    }

    /**
     * Returns the old value
     * 
     * @return the old value
     */
    public final Object getOldValue() {
        return oldValue;
    }

}
