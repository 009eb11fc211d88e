package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;

import com.quanoria.util.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Properties;

/**
 * A MapStore that is loaded from and flushed to a properties file.
 */
public final class FileStore<Property extends PropertyInfo> extends
        MapStore<Property> {

    private final File file;

    @SuppressWarnings("unchecked")
    final Property[] properties;

    private final Class type;

    /**
     * Constructs a FileStore with given {@link PropertyInfo}s and a file
     * backing them
     * 
     * @param properties
     *            the properties to store
     * @param file
     *            the file backing the store
     */
    public FileStore(Property[] properties, File file) {
        if (properties == null || properties.length == 0) {
            throw new IllegalArgumentException(
                    "Parameter 'properties' is null or empty");
        }
        if (file == null) {
            throw new IllegalArgumentException("Parameter 'file' is null");
        }
        // Support is limited to the exact runtime class of the first property; subclasses are not
        // supported.
        this.type = properties[0].getClass();

        this.properties = properties;
        this.file = file;
        // The file entries are loaded raw as strings, and coerce converts them when they are read.
        load(file);
    }

    @Override
    public boolean isSupported(PropertyInfo property) {
        if (type == null) {
            return true;
        }
        return type == property.getClass();
    }

    @Override
    protected void flush() {
        // a file given without a directory has no parent to create
        final File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        try {
            // Each flush rewrites the whole file from the map.
            FileUtils.writeContent(file, new PropertyWriter(this));

            // remove the file when nothing was written
            if (file.length() == 0) {
                // An empty file means every property is at its default or absent, so the file is
                // removed.
                file.delete();
            }
        } catch (Exception e) {
            // ignore this
        }
    }

    private void load(File file) {
        // why attempt loading
        if (file.exists() == false) {
            return;
        }
        final Properties properties = FileUtils.loadProperties(file);
        final Iterator it = properties.keySet().iterator();

        while (it.hasNext()) {
            final String key = (String) it.next();

            // A key matching no property stays in the map but is dropped at the next flush.
            put(key, null, properties.get(key));
        }
    }
}
