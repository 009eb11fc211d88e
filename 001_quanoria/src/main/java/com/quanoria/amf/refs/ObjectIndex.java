/*
 * Tracks references in two hash maps kept in step, one from object to index and one from index to
 * object, so both indexOf and get are single map lookups. Lookup by object uses the value's equals
 * and hashCode, so two distinct but equal objects share one entry.
 */
package com.quanoria.amf.refs;

import java.util.HashMap;
import java.util.Map;

/**
 * Maintains map to store references of complex objects.
 */
public final class ObjectIndex implements ReferenceTable
{
    private Map<Object,Integer> indexByObject = null;

    private Map<Integer,Object> objectByIndex = null;

    private int nextIndex = 0;

    public ObjectIndex()
    {
        this.indexByObject = new HashMap<Object,Integer>( 32 );
        this.objectByIndex = new HashMap<Integer,Object>( 32 );
    }

    /*
     * ReferenceTable implementation
     */

    public void clear()
    {
        this.nextIndex = 0;
        this.indexByObject.clear();
        this.objectByIndex.clear();
    }

    public Object get( final int index )
    {
        return this.objectByIndex.get( index );
    }

    public int indexOf( final Object value )
    {
        final Integer index = this.indexByObject.get( value );
        return ( null == index ) ? -1 : index.intValue();
    }

    public int add( final Object value )
    {
        return this.put( this.nextIndex++, value );
    }

    public int put( final int index, final Object value )
    {
        if ( index < 0 )
            return index;

        // Storing the same value again points indexByObject at the newer index, while the older
        // index stays in objectByIndex, so get still answers for both.
        this.indexByObject.put( value, index );
        this.objectByIndex.put( index, value );
        return index;
    }
}
