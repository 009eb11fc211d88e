/*
 * Keeps references in a list of fixed-size Object arrays, so an index maps to chunk index /
 * chunkSize and slot index % chunkSize, and storage grows one whole chunk at a time. add hands out
 * consecutive indexes from nextIndex and stores through put, which appends empty chunks until the
 * target chunk exists, while get returns null for any chunk not yet created. indexOf compares by
 * identity and scans in index order, stopping at the first empty slot, so it relies on slots being
 * filled from 0 upward.
 */
package com.quanoria.amf.refs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores references of complex objects in fixed-size chunks.
 */
public final class ChunkedReferenceTable implements ReferenceTable
{
    /**
     * Slots per chunk; it is used as a divisor, so it must be positive.
     */
    private final int chunkSize;

    private List<Object[]> chunks = null;

    private int nextIndex = 0;

    public ChunkedReferenceTable()
    {
        this( 16 );
    }

    public ChunkedReferenceTable( final int chunkSize )
    {
        this.chunkSize = chunkSize;
        this.chunks    = new ArrayList<Object[]>( 8 );
    }

    /*
     * ReferenceTable implementation
     */

    public void clear()
    {
        this.nextIndex = 0;
        this.chunks.clear();
    }

    public Object get( final int index )
    {
        // Example with chunkSize 16: index 37 gives chunk 2 and slot 5.
        final int chunk = index / this.chunkSize;
        final int slice = index % this.chunkSize;

        if ( chunk < 0 || chunk >= this.chunks.size() )
            return null;

        final Object[] page = this.chunks.get( chunk );

        if ( null == page )
            return null;

        return page[slice];
    }

    public int indexOf( final Object value )
    {
        final int size = this.chunks.size();

        for ( int chunk = 0; chunk < size; ++chunk )
        {
            final Object[] page   = this.chunks.get( chunk );
            final int      length = page.length;

            for ( int slice = 0; slice < length; ++slice )
            {
                // the first empty slot marks the end of the stored references
                if ( null == page[slice] )
                    return -1;

                if ( page[slice] == value )
                    return ( this.chunkSize * chunk ) + slice;
            }
        }

        return -1;
    }

    public int add( final Object value )
    {
        return this.put( this.nextIndex++, value );
    }

    public int put( final int index, final Object value )
    {
        if ( index < 0 )
            return index;

        final int chunk = index / this.chunkSize;
        final int slice = index % this.chunkSize;

        // Putting index 40 into an empty table with chunkSize 16 appends chunks 0, 1 and 2 before
        // the write.
        while ( chunk >= this.chunks.size() )
            this.chunks.add( new Object[this.chunkSize] );

        final Object[] page = this.chunks.get( chunk );

        page[slice] = value;

        return index;
    }
}
