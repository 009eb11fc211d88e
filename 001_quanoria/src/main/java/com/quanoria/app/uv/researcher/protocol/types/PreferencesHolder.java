package com.quanoria.app.uv.researcher.protocol.types;

import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyStore;

/**
 * Holds the property store given at construction. getPreferences returns that same instance.
 */
public final class PreferencesHolder {

    private final PropertyStore<PropertyInfo> preferences;

    public PreferencesHolder(final PropertyStore<PropertyInfo> preferences) {
        this.preferences = preferences;
    }

    public final PropertyStore<PropertyInfo> getPreferences() {
        return preferences;
    }
}
