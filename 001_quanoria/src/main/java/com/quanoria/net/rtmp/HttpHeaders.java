/*
 * Builds and parses the HTTP text of RTMPT requests sent over a raw stream. buildHeaders yields a
 * fixed header block whose last header, Content-Length, has no value yet. writeRequestHead then
 * writes the request line, that block and the body length, so the two are used together.
 * readContentLength consumes a response head and returns its body size.
 */
package com.quanoria.net.rtmp;

import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class HttpHeaders {

    public static byte[] buildHeaders(String server, int port, String userAgent) {
        return buildHeaders(server, port, "application/x-fcs", userAgent);
    }

    /**
     * The result ends with 'Content-Length: ' and has no value or line break, which
     * writeRequestHead supplies; getBytes uses the platform default charset.
     */
    public static byte[] buildHeaders(String server, int port, String contentType, String userAgent) {
        final StringBuffer sb = new StringBuffer(256);
        return sb.append("Content-Type")
                .append(": ").append(contentType).append("\r\n")
                .append("User-Agent")
                .append(": ").append(userAgent).append("\r\n")
                .append("Host").append(": ").append(server).append(":").append(port).append("\r\n")
                .append("Connection").append(": ").append("Keep-Alive").append("\r\n")
                .append("Cache-Control").append(": ").append("no-cache").append("\r\n")
                .append("Content-Length").append(": ").toString().getBytes();
    }


    /**
     * Writes the POST request line, the header block and the decimal length, then the separator
     * twice; the caller writes the body right after, and its size must equal length.
     */
    public static void writeRequestHead(OutputStream stream, String pathInfo, byte[] headers, int length) throws IOException {
        stream.write(ProtocolConstants.POST_BYTES);
        stream.write(0x20);
        stream.write(pathInfo.getBytes());
        stream.write(0x20);
        stream.write(ProtocolConstants.HTTP_VERSION_BYTES);
        stream.write(ProtocolConstants.DEFAULT_PAYLOAD);
        stream.write(headers);
        stream.write(("" + length).getBytes());
        stream.write(ProtocolConstants.DEFAULT_PAYLOAD);
        stream.write(ProtocolConstants.DEFAULT_PAYLOAD);
    }


    /**
     * Skips the status line, then reads header lines until readLine returns zero or less; a line
     * longer than the buffer is clamped to the buffer size.
     */
    public static int readContentLength(InputStream stream, byte[] lineBuffer) throws IOException {
        // skip the status line
        AmfPrimitives.readLine(stream, lineBuffer);

        int length = 0;
        int contentLength = 0;

        // read response headers
        while ((length = AmfPrimitives.readLine(stream, lineBuffer)) > 0) {
            length = Math.min(length, lineBuffer.length);
            // check header, expect "Content-Length: " only
            if (length < 10 || lineBuffer[0] != 'C' || lineBuffer[8] != 'L' || lineBuffer[9] != 'e') {
                continue;
            }

            // calculate the length of response payload
            int pos = "Content-Length".length();
            // Starts at index 15, past the colon, and keeps only digit bytes; for 'Content-Length:
            // 17' the digits at 16 and 17 give 1, then 17.
            while (++pos < length) {
                int chr = lineBuffer[pos] - 0x30;
                if (chr >= 0 && chr <= 9) {
                    // Throws before contentLength * 10 + chr could exceed Integer.MAX_VALUE.
                    if (contentLength > (Integer.MAX_VALUE - chr) / 10) {
                        throw new IOException("Invalid Content-Length");
                    }
                    contentLength = contentLength * 10 + chr;
                }
            }
        }

        // Zero when no matching header was seen.
        return contentLength;
    }


    private HttpHeaders() {

    }


}
