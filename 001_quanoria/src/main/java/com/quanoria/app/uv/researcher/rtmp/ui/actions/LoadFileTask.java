/*
 * Runnable that hands one file to a processor. If processing throws any Exception, it passes the
 * stored description and the exception to the owning action's error reporting instead of letting
 * the exception escape the thread.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

class LoadFileTask implements Runnable {

    final FileProcessor loader;
    final File file;
    final String description;
    final FileAction owner;

    LoadFileTask(FileAction owner, FileProcessor loader, File file, String description) {
        this.owner = owner;
        this.loader = loader;
        this.file = file;
        this.description = description;
    }

    public void run() {
        try {
            loader.process(file);
        }
        catch (Exception e) {
            owner.reportError(description, e);
        }
    }
}
