package com.quanoria.app.uv.researcher.protocol.types;

import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyStore;

/**
 * Holds the property store given at construction. getLogger returns that same instance.
 */
public final class LoggerHolder {

    private final PropertyStore<PropertyInfo> logger;

    public LoggerHolder(final PropertyStore<PropertyInfo> logger) {
        this.logger = logger;
    }

    public final PropertyStore<PropertyInfo> getLogger() {
        return logger;
    }
}
