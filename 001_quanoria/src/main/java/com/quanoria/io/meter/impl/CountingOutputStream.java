/*
 * Wraps an output stream and credits each write to the meter's processed output total, leaving the
 * raw counter alone.
 */
package com.quanoria.io.meter.impl;

import java.io.IOException;
import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream
{
    private final OutputStream target;

    final StreamMeter meter;

    public CountingOutputStream( final StreamMeter meter, final OutputStream target )
    {
        super();

        this.meter  = meter;
        this.target = target;
    }

    /*
     * OutputStream implementation
     */

    public void write( final int b ) throws IOException
    {
        this.target.write( b );

        this.meter.countWritten( 1 );
    }

    public void write( final byte[] b, final int off, final int len ) throws IOException
    {
        this.target.write( b, off, len );

        // The count comes only after the target write returns, so a write that throws adds
        // nothing; len is counted as given.
        this.meter.countWritten( len );
    }

    public void flush() throws IOException
    {
        this.target.flush();
    }

    public void close() throws IOException
    {
        this.target.close();
    }
}
