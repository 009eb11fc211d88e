/*
 * Runnable that shows a modal error dialog titled "Operation failure" over the owning export
 * action's frame. The text is the stored message followed by the cause's message in parentheses.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import javax.swing.JOptionPane;

class ShowErrorTask implements Runnable {

    final String message;
    final Exception cause;
    final FileExportAction owner;

    ShowErrorTask(FileExportAction owner, String title, Exception cause) {
        this.owner = owner;
        this.message = title;
        this.cause = cause;
    }

    public void run() {
        JOptionPane.showMessageDialog(owner.frame, message + " (" + cause.getMessage() + ")", "Operation failure", JOptionPane.ERROR_MESSAGE);
    }
}
