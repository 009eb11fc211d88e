/*
 * Presents the dispatcher's stored events as a one-column table. Each row shows one event's
 * payload formatted by ByteFormatter.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.protocol.codec.ByteFormatter;

import javax.swing.table.AbstractTableModel;

final class EventTableModel extends AbstractTableModel {

    private static final long serialVersionUID = -3327336948547213502L;

    final UnknownEventsPanel owner;
    
    public EventTableModel(final UnknownEventsPanel owner) {
        super();
        
        this.owner = owner;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getRowCount() {
        // The row count is read live from the dispatcher's event list on each call, so the table
        // follows the list without keeping its own copy.
        return owner.app.getDispatcher().getEvents().size();
    }

    @Override
    public Object getValueAt(final int row, final int column) {
        // The payload must be a byte[] or this cast fails. Whatever the column index, the same
        // formatted payload is returned.
        final byte[] payload = (byte[]) owner.app.getDispatcher().getEvents()
                                                             .get(row).payload;

        switch (column) {
            default: {
                return ByteFormatter.format(payload);
            }
        }
    }
}
