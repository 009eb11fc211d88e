/*
 * Swing action that runs an optional wrapped action and then tears its dialog down: the dialog is
 * hidden, its content pane emptied and the dialog disposed.
 */
package com.quanoria.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

/**
 * Runs an action, then clears and disposes the dialog.
 */
final class ActionThenCloseAction extends AbstractAction {
    private static final long serialVersionUID = 598608636179393441L;

    final Action              action;
    final JDialog             dialog;

    /**
     * Constructs.
     *
     * @param action
     * @param dialog
     */
    ActionThenCloseAction(final Action action,
                          final JDialog dialog) {
        super();

        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // A null action is allowed, and the dialog still closes.
        if (action != null) {
            action.actionPerformed(event);
        }

        // The wrapped action runs first, so it can still read the dialog's components before
        // removeAll empties the content pane.
        dialog.setVisible(false);
        dialog.getContentPane().removeAll();
        dialog.dispose();
    }
}
