package com.quanoria.amf.refs;

/**
 * Maintains map to store references of complex objects during AMF
 * serialization and deserialization.
 */
public interface ReferenceTable
{
    public void clear();
    
    public Object get( int index );
    
    public int indexOf( Object value );
    
    public int add( Object value );
    
    public int put( int index, Object value );
}
