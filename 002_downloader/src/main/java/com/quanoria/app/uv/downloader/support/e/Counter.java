package com.quanoria.app.uv.downloader.support.e;

/**
 * Byte counters of a connection.
 */
public interface Counter {

    /** Sets the listener told when a count passes its window. */
    void addListener(ByteCountListener listener);

    /** Payload bytes received as counted by the connection (0 when it counts none). */
    long getTimestamp();

    /** Payload bytes sent as counted by the connection (0 when it counts none). */
    long getElapsedTime();

    /** Bytes read from the socket. */
    long getBytesRead();

    /** Bytes written to the socket. */
    long getBytesWritten();

    /** Time of the last read (ms), 0 before any. */
    long getLastActivity();
}
