/*
 * Runnable that shows a modal error dialog titled "Operation failure" over a given component. The
 * text is the stored message followed by the cause's message in parentheses, e.g. "Save failed
 * (disk full)".
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ShowErrorDialogTask implements Runnable {

    final String message;
    final Exception cause;
    final Component owner;

    public ShowErrorDialogTask(Component owner, String title, Exception cause) {
        this.owner = owner;
        this.message = title;
        this.cause = cause;
    }

    public void run() {
        JOptionPane.showMessageDialog(owner, message + " (" + cause.getMessage() + ")", "Operation failure", JOptionPane.ERROR_MESSAGE);
    }
}
