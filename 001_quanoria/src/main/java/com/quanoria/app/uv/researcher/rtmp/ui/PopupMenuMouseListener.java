/*
 * Shows a context menu with the owner's copy action when a table row is right-clicked once. The
 * row under the pointer is selected first, so it becomes the only selected row before the menu
 * appears. Events whose source is not a JTable, and click counts other than one, are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class PopupMenuMouseListener extends MouseAdapter
{
    final UnknownEventsPanel owner;

    public PopupMenuMouseListener(final UnknownEventsPanel owner)
    {
        super();

        this.owner = owner;
    }

    @Override
    public void mouseClicked(final MouseEvent e)
    {
        final int clicks = e.getClickCount();
        final Object source = e.getSource();
        if (source instanceof JTable)
        {
            final JTable table = (JTable) source;
            switch (clicks)
            {
                case 1:
                    if (SwingUtilities.isRightMouseButton(e))
                    {
                        final int row = table.rowAtPoint(e.getPoint());
                        // rowAtPoint returns -1 when the click lands below the last row or the
                        // table is empty; no menu is shown in that case.
                        if (row < 0)
                        {
                            break;
                        }
                        table.setRowSelectionInterval(row, row);
                        // A new popup is built on every such click, holding one menu item bound to
                        // the owner's shared copyAction.
                        final JPopupMenu popup = new JPopupMenu();
                        popup.add(new JMenuItem(owner.copyAction));
                        popup.show(table, e.getX(), e.getY());
                    }
                    break;
            }
        }
    }
}
