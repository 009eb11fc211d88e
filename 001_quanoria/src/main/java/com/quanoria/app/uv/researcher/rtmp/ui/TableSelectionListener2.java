/*
 * Listens for selection changes on one table of a SessionPanel and reads the selected row on each
 * change.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener2 implements ListSelectionListener {

    final SessionPanel          owner;
    private final JTable      table;

    public TableSelectionListener2(
        final SessionPanel owner,
        final JTable table
    ) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void valueChanged(final ListSelectionEvent event) {
        final int row = this.table.getSelectedRow();

        // getSelectedRow returns -1 when the selection is cleared, and that case returns here.
        if (row < 0) {
            /**
             * Ignore event
             */
            return;
        }
    }
}
