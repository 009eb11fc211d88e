package com.quanoria.app.uv.downloader.support.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one text line of an HTTP header.
 */
public final class LineReader {

    private LineReader() {
    }

    /**
     * Appends the bytes up to LF (a CR before it is dropped) or the end of the stream to sb and
     * returns sb.
     */
    public static StringBuilder readLine(final InputStream in, final StringBuilder sb) throws IOException {
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb;
    }
}
