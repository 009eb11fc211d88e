package com.quanoria.app.uv.downloader.support.registry;

import com.quanoria.app.uv.downloader.support.amf2.Record;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps objects to names.
 * <p>
 * This index map only maps {@link Record} objects,
 * using the object's {@link Record#className} property as mapping key.
 * <p>
 * For all other objects returned index value is -1.
 * <p>
 * Backed by a {@link HashMap}.
 */
public final class NamedIndexMap implements IndexMap {

    private Map<String, Integer> indexByName = null;
    private Map<String, Record> objectByName = null;
    private int next = 0;

    /**
     * Constructs a name-indexed map.
     * 
     * @param initialCapacity the initial capacity
     */
    public NamedIndexMap(final int initialCapacity) {
        this.indexByName = new HashMap<String, Integer>(initialCapacity);
        this.objectByName = new HashMap<String, Record>(initialCapacity);
    }

    /**
     * Constructs a name-indexed map with initial
     * capacity 16.
     */
    public NamedIndexMap() {
        this(16);
    }

    @Override
    public void clear() {
        this.next = 0;
        this.indexByName.clear();
        this.objectByName.clear();
    }

    @Override
    public Object get(final int index) {

        for (final Map.Entry<String, Integer> me : this.indexByName.entrySet()) {
            if (index == me.getValue().intValue()) {
                return this.objectByName.get(me.getKey());
            }
        }

        return null;
    }

    @Override
    public int indexOf(final Object o) {

        if (o instanceof Record) {
            final Record record = (Record) o;
            final Integer index = this.indexByName.get(record.className);
            return index == null ? -1 : index.intValue();
        } else {
            return -1;
        }
    }

    @Override
    public int add(final Object o) {
        return this.put(this.next++, o);
    }

    @Override
    public int put(final int index, final Object o) {
        if (index < 0) {
            return index;
        }

        if (o instanceof Record) {
            final Record record = (Record) o;
            this.indexByName.put(record.className, Integer.valueOf(index));
            this.objectByName.put(record.className, record);
        }

        return index;
    }

}
