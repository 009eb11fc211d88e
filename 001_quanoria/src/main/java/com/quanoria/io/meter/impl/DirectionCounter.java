/*
 * Keeps raw and processed byte totals for one direction and calls the owning meter's listener each
 * time a total reaches its next threshold, which starts at the interval.
 */
package com.quanoria.io.meter.impl;

final class DirectionCounter
{    
    private final boolean incoming;
    
    long interval;
    
    long rawTotal;
    long total;
    
    private long nextRawNotify;
    private long nextTotalNotify;
    
    StreamMeter meter;

    public DirectionCounter( final StreamMeter meter, final boolean incoming, final long interval )
    {
        this.meter     = meter;
        this.incoming  = incoming;
        this.interval  = interval;
        
        this.nextRawNotify   = this.interval;
        this.nextTotalNotify = this.interval;
    }
    
    public void addTotal( final long count )
    {
        this.total += count;
        
        if ( this.total < this.nextTotalNotify )
            return;
        
        // The threshold moves one interval per call, so with interval 100 a jump to 250 notifies
        // and sets the threshold to 200, and the next add of even one byte notifies again.
        this.nextTotalNotify += this.interval;
        
        this.meter.listener.onProgress( this.incoming, this.total );
    }
    
    public void addRaw( final long count )
    {
        this.rawTotal += count;
        
        if ( this.rawTotal < this.nextRawNotify )
            return;
        
        this.nextRawNotify += interval;

        this.meter.listener.onRawProgress( this.incoming, this.rawTotal );
    }
}
