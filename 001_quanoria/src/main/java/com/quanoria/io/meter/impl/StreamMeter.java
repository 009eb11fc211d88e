/*
 * Counts bytes in and out through two DirectionCounter objects and forwards threshold crossings to
 * one MeterListener, which defaults to a no-op. The metered and counting streams feed it through
 * the count methods, and the getters read the running totals. The Counter methods adapt the same
 * state for a ByteCountListener and also report when input was last counted.
 */
package com.quanoria.io.meter.impl;

import com.quanoria.app.uv.downloader.support.e.ByteCountListener;
import com.quanoria.app.uv.downloader.support.e.Counter;
import com.quanoria.io.meter.Meter;
import com.quanoria.io.meter.MeterListener;

public class StreamMeter implements Meter, Counter
{    
    private static final MeterListener NO_LISTENER = new NoOpListener();
    
    private final DirectionCounter inputCounter;
    
    private final DirectionCounter outputCounter;
    
    MeterListener listener = NO_LISTENER;
    
    public StreamMeter()
    {        
        // Default thresholds are 128 * 1024 = 131072 bytes in each direction.
        this( 128 * 1024, 128 * 1024 );
    }
    
    public StreamMeter( final int inputInterval, final int outputInterval )
    {   
        this.inputCounter  = new DirectionCounter( this, true, inputInterval );
        this.outputCounter = new DirectionCounter( this, false, outputInterval );
    }
    
    /**
     * Shares the other meter's counter objects, so both meters see and change the same totals; the
     * listener is not copied and starts as the no-op one.
     */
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
        // Passing null restores the no-op listener instead of storing null.
        this.listener = ( null == listener ) ? NO_LISTENER : listener;
        // counters shared with a copy (copy constructor) notify the meter whose listener was set last
        this.inputCounter.meter = this.outputCounter.meter = this;
    }
    
    /**
     * Only later threshold steps use the new interval; the threshold already pending stays where
     * it was.
     */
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
        // Set on every processed read count, skips included, and read back by getLastActivity; it
        // stays 0 until the first read.
        this.lastRead = System.currentTimeMillis();
    }

    public void countWritten( final long count )
    {
        this.outputCounter.addTotal( count );
    }
    
    /*
     * Counter implementation (the transport interface's view of the same counts)
     */

    private long lastRead = 0L;

    public void addListener( final ByteCountListener listener )
    {
        // The adapter replaces any current listener rather than adding one, drops raw progress and
        // routes processed totals by direction; null clears the listener.
        this.setListener( ( null == listener ) ? null : new MeterListener()
        {
            public void onRawProgress( final boolean isInput, final long numBytes )
            {
            }

            public void onProgress( final boolean isInput, final long numBytes )
            {
                if ( isInput )
                    listener.onBytesRead( numBytes );
                else
                    listener.onBytesWritten( numBytes );
            }
        } );
    }

    public long getTimestamp()
    {
        return this.getRawBytesRead();
    }

    public long getElapsedTime()
    {
        return this.getRawBytesWritten();
    }

    public long getLastActivity()
    {
        // Wall-clock milliseconds of the last countRead call, or 0 if no input was ever counted.
        return this.lastRead;
    }

    public void resetListener()
    {
        this.setListener( null );
    }
}
