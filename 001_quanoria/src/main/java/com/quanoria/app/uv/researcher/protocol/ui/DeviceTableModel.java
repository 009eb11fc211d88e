/*
 * Table model over DeviceSelectionPanel's device array, with one row per device showing a
 * selection checkbox, the IP and the name. Only the checkbox column is editable, and its edits
 * write straight into the panel's selected set.
 */
package com.quanoria.app.uv.researcher.protocol.ui;

import javax.swing.table.AbstractTableModel;

final class DeviceTableModel extends AbstractTableModel {
    private static final long serialVersionUID = -3763980436162716206L;

    final DeviceSelectionPanel owner;

    public DeviceTableModel(DeviceSelectionPanel owner) {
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
        return owner.devices.length;
    }

    @Override
    public Object getValueAt(int row, int column) {
        switch (column) {
        case 0:
            return owner.selected.contains(owner.devices[row]);
        case 1:
            return owner.devices[row].ip;
        // Any column other than 0 and 1, which in this three-column table means column 2, shows
        // the name.
        default:
            return owner.devices[row].name;
        }
    }

    /*
     * AbstractTableModel
     */

    @Override
    public Class<?> getColumnClass(int column) {
        if (column == 0) {
            // Declaring column 0 as Boolean makes JTable render and edit it as a checkbox.
            return Boolean.class;
        } else {
            return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 0;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != 0) {
            return;
        }

        // Values that are not Boolean are ignored and leave the selection unchanged.
        if (Boolean.TRUE.equals(value)) {
            owner.selected.add(owner.devices[row]);
        } else if (Boolean.FALSE.equals(value)) {
            owner.selected.remove(owner.devices[row]);
        }
    }
}
