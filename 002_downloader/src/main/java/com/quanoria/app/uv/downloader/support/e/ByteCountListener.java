package com.quanoria.app.uv.downloader.support.e;

/**
 * Listens to bytes read and written.
 */
public interface ByteCountListener {

    /** Notifies received {@code bytes}. */
    void onBytesRead(final long bytes);

    /** Notifies sent {@code bytes}. */
    void onBytesWritten(final long bytes);
}
