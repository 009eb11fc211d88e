package com.quanoria.app.uv.downloader.support.e;

import java.io.InputStream;

/**
 * Listens for events directly from the RTMP stream.
 * 
 * @see Connection#connect(StreamListener)
 */
public interface StreamListener {
    /**
     * Called once when the transport's reader is set up, before any data.
     */
    void reset();
    /**
     * Handles the end of the stream.
     */
    void onEnd();
    /**
     * Handles input stream.
     * 
     * @param buffer
     * @param length of the stream
     */
    void onData(InputStream buffer, int length);
    /**
     * Handles text.
     * 
     * @param text
     */
    void onText(String text);
}
