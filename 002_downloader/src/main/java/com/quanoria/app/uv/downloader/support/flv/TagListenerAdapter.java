/*
 * No-op TagListener, so a subclass overrides only the callback it needs; body bytes it leaves
 * unread are skipped by readTag.
 */
package com.quanoria.app.uv.downloader.support.flv;

import java.io.IOException;
import java.io.InputStream;

public class TagListenerAdapter implements TagListener {

    public void handleTag(
    		int type,
            int size,
            long time,
            InputStream stream) throws IOException {}

    public void handlePreviousTagSize(int size) {}
}
