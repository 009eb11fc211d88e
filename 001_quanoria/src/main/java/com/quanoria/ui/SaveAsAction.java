/*
 * Asks the user for a file with a save dialog that opens in the working directory, then hands the
 * log text and the chosen file to BackgroundRunner.runInBackground as a SaveTask.
 */
package com.quanoria.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * Saves the log text to a file chosen by the user.
 */
class SaveAsAction extends AbstractAction {
    private static final long serialVersionUID = -700621004864177004L;

    final LogPanel            owner;

    /**
     * Constructs.
     *
     * @param owner
     * @param name
     */
    SaveAsAction(final LogPanel owner,
                 final String name) {
        super(name);

        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        final JFileChooser dialog = new JFileChooser();

        dialog.setCurrentDirectory(new File("."));
        // Cancel or a dialog error returns without saving.
        if (dialog.showSaveDialog(owner.getParent()) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        final File selectedFile = dialog.getSelectedFile();
        // The text is read here, on the event thread, so the task receives only a string and never
        // touches the text area.
        final String buffer = owner.textArea.getText();

        BackgroundRunner.runInBackground(new SaveTask(this,
                                                                selectedFile,
                                                                buffer));
    }
}
