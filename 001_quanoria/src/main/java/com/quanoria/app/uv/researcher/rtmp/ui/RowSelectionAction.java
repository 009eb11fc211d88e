/*
 * Copies the first-column value of the owner table's selected row to the clipboard through
 * ComponentUtils. The row index comes from the table's current selection, and the value is
 * converted with toString before copying.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

class RowSelectionAction extends AbstractAction {

    private static final long serialVersionUID = -2612514214931317380L;

    final UnknownEventsPanel owner;

    RowSelectionAction(
        final UnknownEventsPanel owner,
        final String name
    ) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {
        final JTable table = this.owner.table;
        
        final Object x =
            table.getModel().getValueAt(table.getSelectedRow(), 0);
        
        ComponentUtils.copyToClipboard(table, x.toString());
    }
}
