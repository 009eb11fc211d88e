/*
 * Runnable that writes to one file through a writer. Any Exception thrown while writing is caught
 * and handed, with the stored description, to the owning export action's error reporting rather
 * than propagated.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

class SaveFileTask implements Runnable {

    final FileWriter saver;
    final File file;
    final String description;
    final FileExportAction owner;

    SaveFileTask(FileExportAction owner, FileWriter saver, File file, String description) {
        this.owner = owner;
        this.saver = saver;
        this.file = file;
        this.description = description;
    }

    public void run() {
        try {
            saver.writeTo(file);
        }
        catch (Exception e) {
            owner.reportError(description, e);
        }
    }
}
