package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import javax.swing.JOptionPane;

/**
 * Shows a modal error dialog centred on the owner's frame.
 */
class ShowErrorDialogTask implements Runnable {

    final String message;
    final Exception cause;
    final FileAction owner;

    ShowErrorDialogTask(FileAction owner, String title, Exception cause) {
        this.owner = owner;
        this.message = title;
        this.cause = cause;
    }

    public void run() {
        // Example: "Load failed" plus a cause message "Bad header" gives "Load failed (Bad
        // header)". A null cause message shows as "(null)".
        JOptionPane.showMessageDialog(owner.frame, message + " (" + cause.getMessage() + ")", "Operation failure", JOptionPane.ERROR_MESSAGE);
    }
}
