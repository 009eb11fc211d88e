package com.quanoria.app.uv.researcher.protocol.codec;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.util.ByteArrayUtils;

/**
 * Renders bytes through ByteArrayUtils with "," and 0x08 as passed.
 */
public final class ByteFormatter {

    public static String format(final ByteSlice byteSlice) {
        return ByteArrayUtils.toByteLiterals(byteSlice, ",", 0x08);
    }

    /**
     * This overload wraps the whole array in a ByteSlice.
     */
    public static String format(final byte[] bytes) {
        return format(new ByteSlice(bytes));
    }

    private ByteFormatter() {
        // This private constructor will prevent the instantiation of this class directly.
    }
}
