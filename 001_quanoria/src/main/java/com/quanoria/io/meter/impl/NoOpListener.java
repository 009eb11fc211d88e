/*
 * Ignores all progress callbacks and stands in when a meter has no listener, so callers never need
 * a null check.
 */
package com.quanoria.io.meter.impl;

import com.quanoria.io.meter.MeterListener;

class NoOpListener implements MeterListener
{
    public void onRawProgress( final boolean isInput, final long numBytes )
    {}
    
    public void onProgress( final boolean isInput, final long numBytes )
    {}
}
