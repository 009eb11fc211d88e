/*
 * Periodic reader for an RtmpConnection. Each run passes the owner's input stream and its
 * available byte count to the StreamListener. Once the owner is marked closing, it cancels its
 * schedule, closes and clears input, output and socket, and calls onEnd.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.e.StreamListener;

final class ReaderTask implements Runnable {

    private final StreamListener handler;

    final RtmpConnection owner;
	
	public ReaderTask(RtmpConnection owner, StreamListener handler) {
        this.owner = owner;
        this.handler = handler;
        this.handler.reset();
    }


    public void run() {
        if (owner.input == null) {
            return;
        }

        int available = 0;
        try {
            // A failing available() is treated as 0, and onData is still called.
            available = owner.input.available();
        } catch (Exception e) {
            // ignore
        }

        handler.onData(owner.input, available);

        // Clearing scheduledTask ensures this shutdown block runs only once.
        if (owner.closing && owner.scheduledTask != null) {
            owner.scheduledTask.cancel(true);
            owner.scheduledTask = null;

            // Each close has its own try, so one failure does not stop the others.
            try {
                if (owner.input != null) {
                    owner.input.close();
                }
            } catch (Exception e) {
                // ignored
            }
            try {
                if (owner.output != null) {
                    owner.output.close();
                }
            } catch (Exception e) {
                // ignored
            }
            try {
                if (owner.socket != null) {
                    owner.socket.close();
                }
            } catch (Exception e) {
                // ignored
            }

            owner.input = null;
            owner.output = null;
            owner.socket = null;
            owner.scheduler = null;

            handler.onEnd();
        }
    }

}
