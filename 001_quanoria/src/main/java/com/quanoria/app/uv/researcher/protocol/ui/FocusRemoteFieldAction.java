/*
 * Set as the local field's action, so pressing Enter after typing the local port moves focus to
 * the remote field, where Enter then adds the relay.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusRemoteFieldAction extends AbstractAction {

    private static final long serialVersionUID = 5976977793414400427L;

    final RelayPanel owner;

    FocusRemoteFieldAction(RelayPanel panel) {
        this.owner = panel;
    }

    /*
     * AbstractAction
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.remoteField.requestFocus();
    }
}
