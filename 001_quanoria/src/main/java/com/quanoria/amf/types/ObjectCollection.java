package com.quanoria.amf.types;

import java.util.AbstractCollection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of objects told apart by identity, not equals: the nodes a graph walk has entered.
 */
final class ObjectCollection extends AbstractCollection<Object> {

    private final Set<Object> items;

    ObjectCollection(final int expectedSize) {
        this.items = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>(expectedSize));
    }

    @Override
    public boolean add(final Object o) {
        return items.add(o);
    }

    @Override
    public boolean contains(final Object o) {
        return items.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
