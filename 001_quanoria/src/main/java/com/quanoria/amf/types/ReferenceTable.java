package com.quanoria.amf.types;

/**
 * The numbered reference tables of one AMF conversation. Every call names its table first: 0 AMF0
 * read, 1-3 AMF3 read (objects, strings, traits), 4 AMF0 write, 5-7 AMF3 write (objects, strings,
 * traits).
 */
public interface ReferenceTable {

    /** Stores value at the end of the table; returns its index. */
    int add(int table, Object value);

    Object get(int table, int index);

    /** The index of value in the table, or -1. */
    int indexOf(int table, Object value);

    void replace(int table, int index, Object value);

    /** Empties one table. */
    void reset(int table);

    /** The value a reference stands for. */
    Object resolve(int table, int index);
}
