package com.quanoria.io.meter.impl;

import com.quanoria.io.meter.Meter;
import com.quanoria.io.meter.MeterListener;

public class StreamMeter implements Meter
{    
    private static final MeterListener NO_LISTENER = new NoOpListener();
    
    private final DirectionCounter inputCounter;
    
    private final DirectionCounter outputCounter;
    
    MeterListener listener = NO_LISTENER;
    
    public StreamMeter()
    {        
        this( 128 * 1024, 128 * 1024 );
    }
    
    public StreamMeter( final int inputInterval, final int outputInterval )
    {   
        this.inputCounter  = new DirectionCounter( this, true, inputInterval );
        this.outputCounter = new DirectionCounter( this, false, outputInterval );
    }
    
    public StreamMeter( final StreamMeter other )
    {
        this.inputCounter  = other.inputCounter;
        this.outputCounter = other.outputCounter;
    }
    
    /*
     * Meter implementation
     */
    
    public void setListener( final MeterListener listener )
    {
        this.listener = ( null == listener ) ? NO_LISTENER : listener;
    }
    
    public void setInterval( final boolean isInput, final long interval )
    {
        ( isInput ? this.inputCounter : this.outputCounter ).interval = interval;
    }
    
    public final long getBytesRead()
    {
        return this.inputCounter.total;
    }

    public final long getBytesWritten()
    {
        return this.outputCounter.total;
    }

    public long getRawBytesRead()
    {
        return this.inputCounter.rawTotal;
    }

    public long getRawBytesWritten()
    {
        return this.outputCounter.rawTotal;
    }
    
    public void countRawRead( final long count )
    {
        this.inputCounter.addRaw( count );
    }
    
    public void countRawWritten( final long count )
    {
        this.outputCounter.addRaw( count );
    }
    
    public void countRead( final long count )
    {
        this.inputCounter.addTotal( count );
    }

    public void countWritten( final long count )
    {
        this.outputCounter.addTotal( count );
    }
    
    public void resetListener()
    {
        this.setListener( null );
    }
}
