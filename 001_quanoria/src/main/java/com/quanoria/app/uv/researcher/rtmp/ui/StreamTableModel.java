package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.table.AbstractTableModel;

import com.quanoria.app.uv.session.StreamList;
import com.quanoria.app.uv.session.StreamState;

/**
 * Three-column table over a stream list. Every cell returns the whole stream object for its row.
 */
final class StreamTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 6412915750373799352L;

    final SessionPanel   owner;

    private final StreamList  streams;

    /**
     * Number of rows already announced to listeners. getRowCount reads the live list size instead.
     */
    private int rowCount = 0;

    public StreamTableModel(
        final SessionPanel owner,
        final StreamList streams
    ) {
        super();
        this.owner = owner;
        this.streams  = streams;
        this.rowCount = streams.size();
    }

    /**
     * Looks up the stream by identity, not equals. A stream that is not found leaves index at -1
     * and takes the update branch.
     */
    public void streamChanged(final StreamState stream) {
        final int size = this.streams.size();
        int index = -1;

        for (int streamIndex = 0; streamIndex < size; streamIndex++) {
            if (stream == this.streams.getStream(streamIndex)) {
                index = streamIndex;
                break;
            }
        }

        // Example: rowCount 4, list size 6, stream at index 5. The inserted range starts at 4, and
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
        return this.streams.size();
    }

    @Override
    public Object getValueAt(
        final int row,
        final int column
    ) {
        return this.streams.getStream(row);
    }
}
