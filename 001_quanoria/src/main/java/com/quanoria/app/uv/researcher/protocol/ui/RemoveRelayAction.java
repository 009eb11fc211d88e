/*
 * Deletes the relay in the selected table row from RelayPanel's list and refreshes the table. The
 * action starts disabled, and RelaySelectionListener enables it while a row is selected.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.util.ArrayUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemoveRelayAction extends AbstractAction {

    private static final long serialVersionUID = 6003578803988083941L;

    final RelayPanel owner;

    RemoveRelayAction(RelayPanel panel) {
        this.owner = panel;

        setEnabled(false);
    }

    /*
     * Action
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        final int row = owner.relayTable.getSelectedRow();

        // With nothing selected, getSelectedRow returns -1 and nothing is removed.
        if (row < 0) {
            return;
        }

        final RelayPair[] target;

        // Sized one smaller for ArrayUtils.removeAt; for example, with three relays and row 1
        // selected, target has two slots.
        target = new RelayPair[owner.relays.length - 1];

        owner.relays = ArrayUtils.removeAt(target, owner.relays, row);

        owner.tableModel.refresh();
    }
}
