package com.quanoria.util;

/**
 * Receives the lines of a byte range, as ByteArrayUtils.forEachLine splits it.
 */
interface LineConsumer {

    /** Returns false to stop. */
    boolean onLine(byte[] bytes, int off, int len);
}
