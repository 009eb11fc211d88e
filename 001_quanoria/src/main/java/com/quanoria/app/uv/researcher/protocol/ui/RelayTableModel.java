/*
 * Presents RelayPanel's relays array as three columns: the formatted local address, the formatted
 * remote address, and the status reported by the relay server model. Rows are read on demand from
 * the current array, so after the actions replace that array they call refresh to make the table
 * re-read everything.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import com.quanoria.app.uv.researcher.protocol.codec.AddressFormatter;
import com.quanoria.app.uv.researcher.protocol.types.RelayStatus;

import javax.swing.table.AbstractTableModel;

final class RelayTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -3763980436162716206L;

    final RelayPanel owner;

    public RelayTableModel(RelayPanel owner) {
        this.owner = owner;
    }

    /*
     * TableModel
     */

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return owner.relays.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
        case 0:
            return AddressFormatter.format(owner.relays[row].local);
        case 1:
            return AddressFormatter.format(owner.relays[row].remote);
        default:
            // With no server model, every relay shows as CLOSED.
            return (owner.model == null) ? RelayStatus.CLOSED
                    : owner.model.getStatus(owner.relays[row]);
        }
    }

    /*
     * RelayTableModel
     */

    public void refresh() {
        // Signals a full data change, so JTable re-queries the row count and every cell.
        fireTableDataChanged();
    }
}
