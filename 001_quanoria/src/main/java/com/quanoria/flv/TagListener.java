/*
 * Receives each tag's header fields and data stream, then its trailing size.
 */
package com.quanoria.flv;

import java.io.IOException;
import java.io.InputStream;

public interface TagListener {

    void onTag(int type, int size, long timestamp, InputStream inputStream) throws IOException;

    void onPreviousTagSize(int size);
}
