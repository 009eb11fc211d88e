/*
 * Ignores both events, so a subclass overrides only what it needs; onTag leaves the tag data
 * unread.
 */
package com.quanoria.flv;

import java.io.InputStream;

public class TagListenerAdapter implements TagListener {

    @Override
    public void onTag(final int type, final int size, final long timestamp, final InputStream inputStream) {
        // Empty
    }

    @Override
    public void onPreviousTagSize(int size) {
        // Empty
    }
}
