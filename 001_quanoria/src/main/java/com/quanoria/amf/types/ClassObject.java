package com.quanoria.amf.types;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents AMF class object.
 * 
 */
public final class ClassObject implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The name of the class.
     */
    public String className = null;

    /**
     * Property names and associated values.
     */
    public Map<String, Object> properties = null;

    /**
     * Constructs new instance of ClassObject.
     * 
     * @param className
     * @param properties
     */
    public ClassObject(final String className, final Map<String, Object> properties) {
        super();
        // Rejected up front because equals and hashCode dereference className.
        if (className == null) {
            throw new IllegalArgumentException("Parameter 'className' is null");
        }
        this.className = className;
        // Copied into a LinkedHashMap, which keeps insertion order and leaves the caller's map
        // unshared. A null map throws NullPointerException here.
        this.properties = new LinkedHashMap<String, Object>(properties);
    }

    /**
     * Constructs new instance of ClassObject.
     * 
     * @param className
     */
    public ClassObject(final String className) {
        this(className, new LinkedHashMap<String, Object>(16));
    }

    /**
     * Constructs new instance of ClassObject.
     * Object's class name will be empty.
     * 
     * @param properties
     */
    public ClassObject(final Map<String, Object> properties) {
        super();
        // This constructor gives an empty class name rather than "Unknown Class".
        this.className = "";
        this.properties = new LinkedHashMap<String, Object>(properties);
    }

    /**
     * Constructs new instance of ClassObject.
     * Object's class will be "Unknown Class".
     */
    public ClassObject() {
        this("Unknown Class");
    }

    /**
     * Data objects are equal when they have the same class name and all
     * properties have same name and value.
     * 
     * @see java.util.Map#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ClassObject)) {
            return false;
        }

        // Compares class names, then properties in depth. Numeric values compare by value.
        return DeepEquals.deepEquals(this, (ClassObject) obj);
    }

    /**
     * @see java.util.Map#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the class name is hashed, because equals compares numeric property values by value.
        return this.className.hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "ClassObject [" + this.className + "]";
    }
}
