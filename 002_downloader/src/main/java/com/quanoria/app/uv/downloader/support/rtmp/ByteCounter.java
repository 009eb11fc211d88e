package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.e.ByteCountAdapter;
import com.quanoria.app.uv.downloader.support.e.ByteCountListener;
import com.quanoria.app.uv.downloader.support.e.Counter;

/**
 * Passes counted bytes to an assigned {@link ByteCountListener}.
 */
public abstract class ByteCounter implements Counter {

    private ByteCountListener listener = null; // receives the counted bytes

    /**
     * Constructs a byte counter with a default listener.
     */
    public ByteCounter() {
        this.addListener(null);
    }

    /**
     * Assigns an instance of {@link ByteCountListener} receiving
     * bytes-in and bytes-out notifications.
     * 
     * @param listener an interested instance or null for a default one
     */
    public void addListener(final ByteCountListener listener) {
        this.listener = listener == null ? new ByteCountAdapter() : listener;
    }

    /**
     * Counts read bytes.
     * 
     * @param bytes how many bytes were read
     */
    protected final void countRead(final long bytes) {
        this.listener.onBytesRead(bytes);
    }

    /**
     * Counts written bytes.
     * 
     * @param bytes how many bytes were written
     */
    protected final void countWritten(final long bytes) {
        this.listener.onBytesWritten(bytes);
    }

}
