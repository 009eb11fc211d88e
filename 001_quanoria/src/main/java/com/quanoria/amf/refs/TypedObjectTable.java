/*
 * Indexes ClassObject values by class name rather than by identity, so two typed objects with the
 * same class name share one entry. put records the index and the object under the name and ignores
 * any other value while still returning the index; add draws indexes from nextIndex, so an ignored
 * value still consumes one. indexOf is a single map lookup, but get scans every entry for a
 * matching index.
 */
package com.quanoria.amf.refs;

import com.quanoria.amf.types.ClassObject;
import java.util.HashMap;
import java.util.Map;

/**
 * This reference table keeps track of typed objects by their class name.
 */
public final class TypedObjectTable implements ReferenceTable
{
    private Map<String,Integer> indexByName = null;
    
    private Map<String,ClassObject> objectByName = null;

    private int nextIndex = 0;
    
    public TypedObjectTable( final int size )
    {
        this.indexByName  = new HashMap<String,Integer>( size );
        this.objectByName = new HashMap<String,ClassObject>( size );
    }
    
    public TypedObjectTable()
    {
        this( 16 );
    }

    /*
     * ReferenceTable implementation
     */

    public void clear()
    {
        this.nextIndex = 0;
        this.indexByName.clear();
        this.objectByName.clear();
    }

    public Object get( final int index )
    {
        for ( final Map.Entry<String,Integer> entry : this.indexByName.entrySet() )
        {
            // Example: adding two ClassObjects named A gives indexes 0 and 1, and the name now
            // maps to 1, so get(0) returns null and get(1) returns the second object.
            if ( index == entry.getValue() )
                return this.objectByName.get( entry.getKey() );
        }
        
        return null;
    }

    public int indexOf( final Object value )
    {
        int index = -1;
        
        if ( value instanceof ClassObject )
        {
            final ClassObject co = ( ClassObject ) value;
            
            final Integer found = this.indexByName.get( co.className );
            
            index = ( null == found ) ? -1 : found.intValue();
        }
        
        return index;
    }

    public int add( final Object value )
    {
        return this.put( this.nextIndex++, value );
    }

    public int put( final int index, final Object value )
    {
        if ( index < 0 )
            return index;

        if ( value instanceof ClassObject )
        {
            final ClassObject co = ( ClassObject ) value;
            
            this.indexByName.put( co.className, index );
            this.objectByName.put( co.className, co );
        }
        
        return index;
    }
}
