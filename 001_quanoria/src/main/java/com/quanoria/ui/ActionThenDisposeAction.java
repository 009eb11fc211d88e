/*
 * Swing action that runs an optional wrapped action and then hides and disposes its dialog,
 * leaving the content pane's components in place.
 */
package com.quanoria.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

/**
 * Runs an action, then disposes the dialog.
 */
final class ActionThenDisposeAction extends AbstractAction {
    private static final long serialVersionUID = 598608636179393441L;

    final Action              action;
    final JDialog             dialog;

    /**
     * Constructs.
     *
     * @param action
     * @param dialog
     */
    ActionThenDisposeAction(final Action action,
                            final JDialog dialog) {
        super();

        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Null means close only. The wrapped action runs before the dialog is hidden.
        if (action != null) {
            action.actionPerformed(event);
        }

        dialog.setVisible(false);
        dialog.dispose();
    }
}
