package com.quanoria.app.uv.downloader.support.e;

/**
 * Adapts {@link ByteCountListener} for easier usage.
 */
public class ByteCountAdapter implements ByteCountListener {

    /**
     * Empty bodies let subclasses override only the callback they need.
     */
    @Override
    public void onBytesRead(final long bytes) { }

    @Override
    public void onBytesWritten(final long bytes) { }
}
