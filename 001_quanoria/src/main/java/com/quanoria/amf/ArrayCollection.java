/*
 * Wraps the item list of the remote class named below. The AMF3 reader fills items from the nested
 * value it reads, and the writer sends items as one nested value. Two instances are equal when
 * their items are deeply equal.
 */
package com.quanoria.amf;

import com.quanoria.amf.types.DeepEquals;

import java.util.ArrayList;
import java.util.List;

/**
 * flex.messaging.io.ArrayCollection
 */
public final class ArrayCollection {

    /**
     * Remote class name.
     */
    public static final String CLASS_NAME = "flex.messaging.io.ArrayCollection";

    /**
     * Items.
     */
    public final List<Object> items;

    /**
     * Constructor.
     */
    public ArrayCollection() {
        this(null);
    }

    /**
     * Constructor.
     * 
     * @param list list.
     */
    public ArrayCollection(final List<Object> list) {
        // A null list becomes a new empty list, so items is never null; a given list is kept as
        // is.
        this.items = list == null ? new ArrayList<Object>() : list;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof ArrayCollection)) {
            return false;
        }

        boolean equality;

        equality = DeepEquals.deepEquals(items, ((ArrayCollection) o).items);

        return equality;
    }

    @Override
    public int hashCode() {
        // The constant gives deeply equal instances equal hash codes.
        return 0;
    }

} // end ArrayCollection
