/*
 * Holds the property map of the remote class named below. The reader fills properties from the
 * nested map it reads, and the writer sends properties as one nested value. Equality compares the
 * maps deeply.
 */
package com.quanoria.amf;

import com.quanoria.amf.types.DeepEquals;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ObjectProxy
 */
public final class ObjectProxy {

    /**
     * Remote class name.
     */
    public static final String CLASS_NAME = "flex.messaging.io.ObjectProxy";

    /**
     * properties
     */
    public final Map<String, Object> properties;

    /**
     * Constructor
     */
    public ObjectProxy() {
        this(null);
    }

    /**
     * Constructor
     * 
     * @param props properties or {@code null}.
     */
    public ObjectProxy(final Map<String, Object> props) {
        // A null map becomes a new empty insertion-ordered map, so properties is never null; a
        // given map is kept as is.
        this.properties = props == null ? new LinkedHashMap<String, Object>() : props;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        if (!(o instanceof ObjectProxy)) {
            return false;
        }
        return DeepEquals.deepEquals(this.properties, ((ObjectProxy) o).properties);
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The constant gives equal instances equal hash codes whatever their properties.
        return 0;
    }
    
} // end ObjectProxy
