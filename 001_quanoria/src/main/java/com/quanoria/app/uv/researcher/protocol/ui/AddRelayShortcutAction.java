/*
 * Installed as the remote field's action, so pressing Enter there runs the Add action. The Add
 * action's null and duplicate checks still apply, whether or not Add is currently enabled.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AddRelayShortcutAction extends AbstractAction {

    private static final long serialVersionUID = -5280998594144695182L;

    final RelayPanel owner;

    AddRelayShortcutAction(RelayPanel panel) {
        this.owner = panel;
    }

    /*
     * AbstractAction
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.addAction.actionPerformed(e);
    }
}
