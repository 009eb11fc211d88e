/*
 * Callbacks from readTag: handleTag with each tag's body stream, then handlePreviousTagSize with
 * the field after it.
 */
package com.quanoria.app.uv.downloader.support.flv;

import java.io.IOException;
import java.io.InputStream;

public interface TagListener {

    void handleTag(int type, int size, long time, InputStream stream) throws IOException;

    void handlePreviousTagSize(int size);
}
