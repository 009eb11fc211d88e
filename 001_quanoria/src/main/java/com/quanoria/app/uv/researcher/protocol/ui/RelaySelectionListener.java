/*
 * On each table selection change, enables Delete only while a row is selected and loads that
 * relay's formatted addresses into the entry fields. When nothing is selected, it puts the hint
 * texts back instead. Setting the text fires the fields' document listeners, so Add's enabled
 * state is recomputed as well.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.uv.researcher.protocol.codec.AddressFormatter;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RelaySelectionListener implements ListSelectionListener {

    final RelayPanel owner;

    public RelaySelectionListener(RelayPanel panel) {
        this.owner = panel;
    }

    /*
     * ListSelectionListener
     */

    @Override
    public void valueChanged(ListSelectionEvent e) {
        final int index = owner.relayTable.getSelectedRow();

        owner.removeAction.setEnabled(index >= 0);

        if (index >= 0) {
            // The row index maps straight into relays because the table has no sorter.
            final RelayPair pair = owner.relays[index];

            owner.localField.setText(AddressFormatter.format(pair.local));
            owner.remoteField.setText(AddressFormatter.format(pair.remote));
        } else {
            owner.localField.setText("port");
            owner.remoteField.setText("ip.ip.ip.ip:port");
        }
    }
}
