/*
 * Pairs the named entries and the counted entries of one AMF3 array. The reader builds one when an
 * array has both a first key and a nonzero dense count. Equality compares both parts deeply.
 */
package com.quanoria.amf;

import com.quanoria.amf.types.DeepEquals;

import java.util.List;
import java.util.Map;

/**
 * ECMA mixed array.
 */
public final class MixedArray {

    /**
     * Associative part.
     */
    public final Map<String, Object> associative;

    /**
     * Dense part.
     */
    public final List<Object> dense;

    /**
     * Constructor.
     * 
     * @param associative associative part.
     * @param dense dense part.
     */
    public MixedArray(final Map<String, Object> associative, final List<Object> dense) {
        this.associative = associative;
        // Neither part is checked for null here; the writer treats a null part as empty.
        this.dense = dense;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof MixedArray)) {
            return false;
        }

        boolean equality;

        equality = DeepEquals.deepEquals(this.associative, ((MixedArray) o).associative);
        // The dense parts are compared only if the associative parts already match.
        if (equality) {
            equality = DeepEquals.deepEquals(this.dense, ((MixedArray) o).dense);
        }
        return equality;
    }

    @Override
    public int hashCode() {
        return 0;
    }
    
} // end MixedArray
