package com.quanoria.amf.refs;

/**
 * No-op reference table used when references are not tracked.
 */
public final class NullReferenceTable implements ReferenceTable
{
    /*
     * ReferenceTable implementation
     */

    public void clear()
    {}

    public Object get( final int index )
    {
        return null;
    }

    public int indexOf( final Object value )
    {
        return -1;
    }

    public int add( final Object value )
    {
        return -1;
    }

    public int put( final int index, final Object value )
    {
        return -1;
    }
}
