package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.table.AbstractTableModel;

import com.quanoria.app.uv.session.StreamList;
import com.quanoria.app.uv.session.StreamState;

/**
 * Three-column table over a stream list. Every cell returns the whole stream object for its row.
 */
final class EventTableModel2 extends AbstractTableModel {

    private static final long serialVersionUID = 6412915750373799352L;

    final SessionPanel   owner;

    private final StreamList  events;

    /**
     * Number of rows already announced to listeners. getRowCount reads the live list size instead.
     */
    private int rowCount = 0;

    public EventTableModel2(
        final SessionPanel owner,
        final StreamList events
    ) {
        super();
        this.owner = owner;
        this.events   = events;
        this.rowCount = events.size();
    }

    /**
     * Looks up the event by identity, not equals. An event that is not found leaves index at -1
     * and takes the update branch.
     */
    public void eventChanged(final StreamState event) {
        final int size = this.events.size();
        int index = -1;

        for (int eventIndex = 0; eventIndex < size; eventIndex++) {
            if (event == this.events.getStream(eventIndex)) {
                index = eventIndex;
                break;
            }
        }

        // Example: rowCount 4, list size 6, event at index 5. The inserted range starts at 4, and
        // rowCount becomes 6.
        if (index >= this.rowCount) {
            this.fireTableRowsInserted(this.rowCount, size - 1);
            this.rowCount = size;
        } else {
            this.fireTableRowsUpdated(index, index);
        }
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public int getRowCount() {
        return this.events.size();
    }

    @Override
    public Object getValueAt(
        final int row,
        final int column
    ) {
        return this.events.getStream(row);
    }
}
