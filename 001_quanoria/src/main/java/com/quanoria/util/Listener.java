package com.quanoria.util;

/**
 * Receives the lines FileUtils.readLines reads, and the error that ends reading.
 */
public interface Listener {

    /** Returns false to stop reading. */
    boolean accept(String line);

    void onError(Exception e);
}
