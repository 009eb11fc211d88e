package com.quanoria.amf.types;

/**
 * Represents a recursive reference to an already deserialized object.
 * 
 */
public final class Reference {

    public final int index;

    public final int id;

    /**
     * May be null. In that case resolve() returns an empty string.
     */
    private final ReferenceTable resolver;

    /**
     * Constructs new instance of Reference.
     * 
     * @param index
     * @param id
     * @param resolver
     */
    public Reference(final int index, final int id, final ReferenceTable resolver) {
        super();
        this.index = index;
        this.id = id;
        this.resolver = resolver;
    }

    /**
     * Constructs new instance of Reference.
     * 
     * @param id
     * @param resolver
     */
    public Reference(final int id, final ReferenceTable resolver) {
        super();
        // References built without an index use 0.
        this.index = 0;
        this.id = id;
        this.resolver = resolver;
    }

    /**
     * Constructs new instance of Reference.
     * 
     * @param id
     */
    public Reference(final int id) {
        // No resolver, so resolve() yields "" rather than looking anything up.
        this(id, null);
    }

    /**
     * Resolves reference and returns resolved object.
     * 
     * @return resolved object, or an empty string when there is no resolver
     */
    public Object resolve() {
        // With no resolver, the result is "", not null.
        return this.resolver == null ? "" : this.resolver.resolve(this.index, this.id);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only the id is shown, not the index.
        return "Reference [" + this.id + "]";
    }
}
