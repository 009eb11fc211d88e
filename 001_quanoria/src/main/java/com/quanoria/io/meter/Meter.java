/*
 * Reports raw and processed byte totals for each direction, with a progress listener and a
 * notification interval set per direction.
 */
package com.quanoria.io.meter;

public interface Meter
{
    public void setListener( final MeterListener listener );
    
    public void setInterval( final boolean isInput, final long interval );
    
    public long getBytesRead();
    
    public long getBytesWritten();
    
    public long getRawBytesRead();
    
    public long getRawBytesWritten();
}
