/*
 * A task that, each time it runs, checks the owning connection's input and either signals the end
 * or passes the stream and its available byte count to the listener.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.e.StreamListener;

/**
 * Reports the connection's input stream and the number of bytes available on it.
 */
final class AvailableReporter implements Runnable {

    private final StreamListener listener;

    final SocketConnection owner;
    
    public AvailableReporter(final SocketConnection owner, final StreamListener listener) {
    	
    	this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (owner.input == null) {
            return;
        }

        // If available() fails, the count stays 0, and that is treated as the end only when
        // atEnd() also says so.
        int available = 0;
        try {
            available = owner.input.available();
        } catch (final Exception ignore) {
        }
        if (available == 0 && owner.atEnd()) {
            // the server closed the connection
            this.listener.onEnd();
            // The listener receives onEnd before the owner is flushed.
            owner.flush();
            return;
        }
        // The count may be 0 while the connection is still open.
        this.listener.onData(owner.input, available);
    }

}
