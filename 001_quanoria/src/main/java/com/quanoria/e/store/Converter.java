package com.quanoria.e.store;

/**
 * Simple string conversion interface
 * 
 * @param <T>
 *            the type of objects to provide
 */
public interface Converter<T> {

    /**
     * Converts a string to an instance of T
     * 
     * @param string
     *            the string to convert
     * 
     * @return the T instance
     */
    T parse(String string);

    /**
     * Converts an instance of T to a string
     * 
     * @param value
     *            the value to convert
     * 
     * @return the string representation
     */
    String format(T value);
}
