/*
 * Implements each StreamListener callback as an empty method, so a subclass overrides only the
 * events it needs.
 */
package com.quanoria.app.uv.downloader.support.e;

import java.io.InputStream;

/**
 * Adapts StreamListener interface.
 */
public class StreamListenerAdapter implements StreamListener {

    public void reset() { }
    public void onEnd() { }
    public void onData(final InputStream buffer, final int length) { }
    public void onText(final String text) { }
}
