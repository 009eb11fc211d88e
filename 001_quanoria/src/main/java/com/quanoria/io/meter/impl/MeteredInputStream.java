/*
 * Wraps an input stream and credits every byte it delivers to both the raw and the processed input
 * totals of a StreamMeter, so the two stay equal when this is the only stream counting. End of
 * stream and empty reads add nothing.
 */
package com.quanoria.io.meter.impl;

import java.io.IOException;
import java.io.InputStream;

public final class MeteredInputStream extends InputStream
{
    private final InputStream target;
    
    final StreamMeter meter;

    public MeteredInputStream( final StreamMeter meter, final InputStream target )
    {
        super();
        
        this.meter  = meter;
        this.target = target;
    }

    /*
     * InputStream implementation
     */

    public int available() throws IOException
    {
        return this.target.available();
    }

    public int read() throws IOException
    {
        final int b = this.target.read();

        if ( b != -1 )
        {
            // Raw is counted first, so a raw progress callback fires before the processed one for
            // the same bytes; the processed count also updates the last-read time.
            this.meter.countRawRead( 1 );
            this.meter.countRead( 1 );
        }

        return b;
    }

    public int read( final byte[] b, final int off, final int len ) throws IOException
    {
        final int count = this.target.read( b, off, len );

        if ( count > 0 )
        {
            this.meter.countRawRead( count );
            this.meter.countRead( count );
        }

        return count;
    }

    public long skip( final long n ) throws IOException
    {
        final long count = this.target.skip( n );

        this.meter.countRawRead( count );
        this.meter.countRead( count );

        return count;
    }

    public void close() throws IOException
    {
        this.target.close();
    }
}
