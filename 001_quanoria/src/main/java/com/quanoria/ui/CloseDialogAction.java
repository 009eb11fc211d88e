/*
 * Swing action that only closes its dialog: it hides the dialog, removes every component from the
 * content pane and disposes the dialog.
 */
package com.quanoria.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

/**
 * Clears and disposes the dialog.
 */
final class CloseDialogAction extends AbstractAction {
    private static final long serialVersionUID = 2983155769642242381L;

    final JDialog             dialog;

    /**
     * Constructs.
     *
     * @param dialog
     */
    CloseDialogAction(final JDialog dialog) {
        super();

        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        dialog.setVisible(false);
        dialog.getContentPane().removeAll();
        dialog.dispose();
    }
}
