/*
 * Turns mouse clicks on the shared object event table into a view of one event's value: a right
 * single click opens a popup with a View item, and a left double click opens the view at once.
 * Both paths select the clicked row, read its SharedObjectEntry from column 0 of the model and
 * skip entries whose event value is null, so no empty detail window is offered. The dialog itself
 * is built by ViewEventAction from the owning SharedObjectPanel.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.researcher.rtmp.ui.ComponentUtils;
import com.quanoria.app.uv.session.SharedObjectEntry;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Handle events for the table of events.
 *
 */
final class EventTableMouseListener extends MouseAdapter {

    final SharedObjectPanel panel;

    public EventTableMouseListener(SharedObjectPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        int count = e.getClickCount();

        Object source = e.getSource();
        if (null == source || !(source instanceof JTable))
            return;

        JTable table = (JTable)source;

        switch (count) {

            case 1:
                if (!SwingUtilities.isRightMouseButton(e))
                    break;

                // Menu for right button
                int row = table.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 when the click lands below the last row, so nothing is
                // selected or shown.
                if (row < 0)
                    break;
                table.setRowSelectionInterval(row, row);

                // The model returns the whole entry for any column, so column 0 is only a fixed
                // index.
                SharedObjectEntry ev = (SharedObjectEntry)table.getModel().getValueAt(row, 0);
                if (ev.event.value == null)
                    break;
                JPopupMenu rightPopup = new JPopupMenu();
                rightPopup.add(ComponentUtils.createMenuItem("View", new ViewEventAction(this.panel, ev)));
                rightPopup.show(table, e.getX(), e.getY());
                break;

            case 2:
                if (!SwingUtilities.isLeftMouseButton(e))
                    break;

                row = table.rowAtPoint(e.getPoint());
                if (row < 0)
                    break;
                table.setRowSelectionInterval(row, row);

                ev = (SharedObjectEntry)table.getModel().getValueAt(row, 0);
                if (ev.event.value == null)
                    break;
                // actionPerformed ignores its ActionEvent, so passing null opens the same dialog
                // as the popup item.
                new ViewEventAction(this.panel, ev).actionPerformed(null);
                break;
        }
    }
}
