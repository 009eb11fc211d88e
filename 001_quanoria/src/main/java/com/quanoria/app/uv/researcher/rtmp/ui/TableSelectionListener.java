/*
 * Selection listener for a session table. It reads the selected row on each selection change and
 * returns early when no row is selected.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class TableSelectionListener implements ListSelectionListener {

    private final JTable table;

    final SessionPanel controller;

    public TableSelectionListener(SessionPanel controller, JTable table) {
        super();

        this.controller = controller;
        this.table = table;
    }

    public void valueChanged(ListSelectionEvent evt) {
        final int row = table.getSelectedRow();

        // getSelectedRow returns -1 when the selection is empty.
        if (row < 0) {
            return;
        }

    }
}
