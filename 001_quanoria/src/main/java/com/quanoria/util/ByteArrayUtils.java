package com.quanoria.util;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

/**
 * Helpers over byte ranges.
 */
public final class ByteArrayUtils {

    /**
     * Hands each line of the slice (ended by LF, a CR before it dropped; the last line may lack
     * the end) to the consumer until it returns false.
     */
    public static void forEachLine(final ByteSlice slice, final LineConsumer consumer) {
        final byte[] bytes = slice.data;
        final int end = slice.offset + slice.length;
        int start = slice.offset;
        while (start < end) {
            int lineEnd = indexOf('\n', bytes, start, end);
            final int next = lineEnd < 0 ? end : lineEnd + 1;
            if (lineEnd < 0) {
                lineEnd = end;
            }
            if (lineEnd > start && bytes[lineEnd - 1] == '\r') {
                lineEnd--;
            }
            if (!consumer.onLine(bytes, start, lineEnd - start)) {
                return;
            }
            start = next;
        }
    }

    /** The index of ch in bytes[from, to), or -1. */
    public static int indexOf(final int ch, final byte[] bytes, final int from, final int to) {
        for (int i = from; i < to; i++) {
            if (bytes[i] == (byte) ch) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The bytes as hexadecimal literals ("0x0A"), each but the last followed by the separator,
     * then a line end after every perLine bytes (when perLine is above 0) and a space otherwise.
     */
    public static String toByteLiterals(final ByteSlice slice, final String separator, final int perLine) {
        final StringBuilder text = new StringBuilder(slice.length * (5 + separator.length()));
        for (int i = 0; i < slice.length; i++) {
            if (i > 0) {
                text.append(separator).append(perLine > 0 && i % perLine == 0 ? '\n' : ' ');
            }
            text.append(String.format("0x%02X", slice.data[slice.offset + i] & 0xFF));
        }
        return text.toString();
    }

    private ByteArrayUtils() {
    }
}
