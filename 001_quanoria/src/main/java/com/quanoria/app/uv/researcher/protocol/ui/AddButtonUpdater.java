/*
 * Keeps the Add action's enabled state in step with the relay entry fields. Every insert, removal
 * or attribute change in a watched document re-parses both fields through
 * RelayPanel.readCurrentRelay, and Add is enabled only when a full relay pair comes back.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class AddButtonUpdater implements DocumentListener {

    final RelayPanel owner;

    public AddButtonUpdater(RelayPanel owner) {
        this.owner = owner;
    }

    /*
     * DocumentListener
     */

    @Override
    public void changedUpdate(DocumentEvent e) {
        updateAddButton();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        updateAddButton();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        updateAddButton();
    }

    /*
     * AddButtonUpdater
     */

    private void updateAddButton() {
        // Both fields are read, not just the one that changed, so typing a valid local port cannot
        // enable Add while the remote field still holds its hint.
        final RelayPair pair = owner.readCurrentRelay();

        owner.addAction.setEnabled(pair != null);
    }
}
