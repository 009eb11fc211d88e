/*
 * Writes a FileStore's values as key=value lines, one per property in the order of its properties
 * array, skipping keys absent from its map and values equal to the property's default. String
 * arrays are joined with commas, and other values have backslashes doubled.
 */
package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;

import com.quanoria.io.StreamWritable;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.IOException;
import java.io.OutputStream;

@SuppressWarnings("unchecked")
class PropertyWriter implements StreamWritable {

    final FileStore owner;

    PropertyWriter(FileStore owner) {
        this.owner = owner;
    }

    public void write(OutputStream stream) throws IOException {
        for (PropertyInfo property : owner.properties) {
            final String key = property.getName();

            // Keys never set or loaded are left out, so reading the file back leaves those
            // properties at their defaults.
            if (owner.getMap().containsKey(key) == false) {
                continue;
            }
            final Object value = owner.getMap().get(key);

            // don't write properties having same value as the default value
            if (property.getValue().equals(value)) {
                continue;
            }
            stream.write(key.getBytes());
            stream.write('=');
            // A null value still writes the key and '=' followed by the line end.
            if (value != null) {
                if (value instanceof String[]) {
                    final String[] strings = (String[]) value;
                    final StringBuilder buffer = new StringBuilder();

                    for (String string : strings) {
                        if (buffer.length() > 0) {
                            buffer.append(',');
                        }
                        buffer.append(string);
                    }
                    // Example: {"a","b"} is written as a,b, which Values.coerce splits on commas
                    // back into an array.
                    stream.write(buffer.toString().getBytes());
                } else {
                    // Backslashes are doubled, so a value C:\x is written as C:\\x.
                    stream.write(value.toString().replace("\\", "\\\\").getBytes());
                }
            }
            stream.write(AmfPrimitives.NEW_LINE);
        }
    }
}
