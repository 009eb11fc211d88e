/*
 * Adds the relay typed into RelayPanel's fields to its relay list and refuses duplicates with a
 * warning dialog. After adding, it keeps the list sorted, restores the hint texts and refreshes
 * the table.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.util.ArrayUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

class AddRelayAction extends AbstractAction {

    private static final long serialVersionUID = 4682568520570360618L;

    final RelayPanel owner;

    AddRelayAction(RelayPanel panel) {
        this.owner = panel;

        setEnabled(false);
    }

    /*
     * AbstractAction
     */

    @Override
    public void actionPerformed(ActionEvent e) {
        final RelayPair pair = owner.readCurrentRelay();

        // This guard is needed because AddRelayShortcutAction calls this method directly, even
        // while the action is disabled.
        if (pair == null) {
            return;
        }

        if (ArrayUtils.contains(owner.relays, pair)) {
            JOptionPane.showMessageDialog(owner.getParent(), "Relay ["
                    + pair.local + "] exists!", "Warning",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The new array is one slot longer than the current one. Sorting keeps the table rows in
        // the order that RelaySelectionListener and RemoveRelayAction use as indexes into relays.
        owner.relays = owner.sortRelays(ArrayUtils.append(new RelayPair[owner.relays.length + 1],
                                                          owner.relays,
                                                          pair));
        /*
         * reset fields:
         */
        owner.localField.setText("port");
        owner.remoteField.setText("ip.ip.ip.ip:port");

        owner.tableModel.refresh();
    }
}
