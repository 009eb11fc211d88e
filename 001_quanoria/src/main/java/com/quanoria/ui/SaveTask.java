/*
 * Runnable that writes the given text to the given file in one FileUtils.writeBytes call, encoding
 * it with String.getBytes in the platform default charset.
 */
package com.quanoria.ui;

import java.io.File;

import com.quanoria.util.FileUtils;

/**
 * Writes text to a file.
 */
@SuppressWarnings("hiding")
class SaveTask implements Runnable {
    final File         file;
    final String text;
    final SaveAsAction action;

    /**
     * Constructs.
     *
     * @param action
     * @param file
     * @param text
     */
    SaveTask(final SaveAsAction action,
             final File file,
             final String text) {
        this.action = action;
        this.file = file;
        this.text = text;
    }

    @Override
    public void run() {
        FileUtils.writeBytes(file,
                             text.getBytes());
    }
}
