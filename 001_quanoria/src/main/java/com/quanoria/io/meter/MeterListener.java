/*
 * Receives running byte totals, raw or processed, tagged with their direction.
 */
package com.quanoria.io.meter;

public interface MeterListener
{    
    public void onRawProgress( final boolean isInput, final long numBytes );
    
    public void onProgress( final boolean isInput, final long numBytes );
}
