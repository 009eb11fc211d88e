/*
 * Writes the tunnel's POST requests and reads the headers of its replies. buildHeaders ends on an
 * open Content-Length header so that writeRequest can append each request's length and the blank
 * line after it. readContentLength consumes a reply's status line and headers and leaves the
 * stream at the start of the body.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.io.LineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * HttpUtil builds and parses HTTP requests / responses.
 */
public final class HttpUtil {

    /** Disable instantiation. */
    private HttpUtil() {
        // empty
    }

    public static byte[] buildHeaders(final String host, final int port, final String agent) {

        final StringBuilder sb = new StringBuilder(128);
        sb.append(HttpConstants.HEADER_CONTENT_TYPE).append(": ").append(HttpConstants.CONTENT_TYPE_FCS).append("\r\n");
        sb.append(HttpConstants.HEADER_USER_AGENT).append(": ").append(agent).append("\r\n");
        sb.append(HttpConstants.HEADER_HOST).append(": ").append(host).append(':').append(port).append("\r\n");
        sb.append(HttpConstants.HEADER_CACHE_CONTROL).append(": ").append(HttpConstants.VALUE_NO_CACHE).append("\r\n");
        sb.append(HttpConstants.HEADER_CONNECTION).append(": ").append(HttpConstants.VALUE_KEEP_ALIVE).append("\r\n");
        sb.append(HttpConstants.HEADER_CONTENT_LENGTH).append(": ");

        return sb.toString().getBytes();
    }

    public static void writeRequest(final OutputStream out, final String url, final byte[] headers, final int length) throws IOException {

        out.write(HttpConstants.POST_BYTES);
        out.write(HttpConstants.SPACE);
        out.write(url.getBytes());
        out.write(HttpConstants.SPACE);
        out.write(HttpConstants.HTTP_VERSION_BYTES);
        out.write(HttpConstants.CRLF);

        out.write(headers);

        // Completes the open Content-Length header; writeRequest(out, "/idle/abc/3", headers, 1)
        // ends with Content-Length: 1, a CRLF, and the empty line that closes the headers.
        out.write((length + "").getBytes());
        out.write(HttpConstants.CRLF);
        out.write(HttpConstants.CRLF);
    }

    public static int readContentLength(final InputStream in) throws IOException {

        // skip the status line
        LineReader.readLine(in, new StringBuilder(128));

        String header = null;
        int contentLength = 0;
        // Reads header lines until the empty line. A later well-formed Content-Length replaces an
        // earlier one, a malformed one leaves the previous value, and none at all yields 0; the
        // status code is not checked.
        while ((header = LineReader.readLine(in, new StringBuilder(128)).toString()).length() > 0) {
            if (header.startsWith(HttpConstants.HEADER_CONTENT_LENGTH)) {
                try {
                    // Skips the header name and the colon right after it; trim removes the space.
                    final int i = HttpConstants.HEADER_CONTENT_LENGTH.length() + 1;
                    contentLength = Integer.parseInt(header.substring(i).trim());
                } catch (Exception e) {
                    // ignore a malformed value
                }
            }
        }

        return contentLength;
    }
}
