package com.quanoria.e.store;

import com.quanoria.property.PropertyInfo;

public final class Values {

    /**
     * Convert an array of objects to an array of strings using the provided
     * converter
     * 
     * @param <T>
     *            the type of objects to convert
     * @param values
     *            the objects to convert
     * @param converter
     *            the converter converting T to string
     * @return the array of string representations
     */
    public static <T> String[] toStrings(T[] values, Converter<T> converter) {
        // An empty input gives a new empty array and never calls the converter.
        if (values.length == 0) {
            return new String[] {};
        }
        final String[] strings = new String[values.length];

        for (int i = 0; i < strings.length; i++) {
            strings[i] = converter.format(values[i]);
        }
        return strings;
    }

    /**
     * Fills an array of objects parsing provided strings using the provided
     * converter
     * 
     * @param <T>
     *            the type of objects to convert
     * @param values
     *            the array to fill
     * @param strings
     *            the strings to parse
     * @param converter
     *            the converter parsing string to T
     * @return the filled array
     */
    public static <T> T[] fromStrings(T[] values, String[] strings,
            Converter<T> converter) {
        // The loop runs over values.length, so strings must be at least as long as values. Extra
        // strings are ignored.
        for (int i = 0; i < values.length; i++) {
            values[i] = converter.parse(strings[i]);
        }
        return values;
    }

    /**
     * Returns valid object for type of the provided property
     * 
     * @param info
     *            the property instance
     * @param value
     *            the object to return if valid, or convert from string
     * @return the valid object
     */
    public static Object coerce(PropertyInfo info, Object value) {
        // A missing value falls back to the property's default.
        if (value == null) {
            return info.getValue();
        }

        // This is an exact class match. An instance of a subclass that is not a String is returned
        // unchanged.
        if (value.getClass() == info.getType()) {
            return value;
        }

        // type mismatch. Try to convert from string to my type
        if (value instanceof String) {
            // Text that fails to parse becomes null and ends as the default. For example, "abc"
            // for an Integer property gives the default.
            if (info.getType() == Integer.class) {
                try {
                    value = Integer.parseInt((String) value);
                } catch (Exception e) {
                    value = null;
                }
            } else if (info.getType() == Boolean.class) {
                try {
                    // Boolean.parseBoolean never throws. Any text other than "true", in any case,
                    // gives false.
                    value = Boolean.parseBoolean((String) value);
                } catch (Exception e) {
                    value = null;
                }
            } else if (info.getType() == String[].class) {
                // Blank text gives an empty array. Otherwise the text is split on commas without
                // trimming the items, so "a, b" gives "a" and " b".
                value = ((String) value).trim();
                value = ((String) value).length() == 0
                        ? new String[] {}
                        : ((String) value).split(",");
            }
        }
        // A String given for any other type is returned unchanged.
        return value == null ? info.getValue() : value;
    }

    private Values() {
    }

}
