/*
 * Mouse handling for a session's stream table. A single right click selects the row under the
 * pointer and shows a popup with one View item; a double left click opens a dialog directly. In
 * both cases the session's isEvaluation flag picks the action: true gives an
 * OpenStreamDialogAction for the clicked row's StreamState, and false gives an
 * EvaluationLimitAction. Sources other than a JTable and other click counts are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.StreamState;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class TableMouseAdapter extends MouseAdapter {
    final SessionPanel owner;

    /**
     * Creates a new <code>TableMouseAdapter</code>.
     * @param owner
     */
    public TableMouseAdapter(final SessionPanel owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseClicked(final MouseEvent e)
    {
        final int     clickCount   = e.getClickCount();
        final Object  eventSource  = e.getSource();
        ActionListener clickAction;

        if (eventSource instanceof JTable)
        {
            final JTable table = (JTable)eventSource;
            // Read on each click, so a change of the flag takes effect on the next click.
            final boolean evaluation = this.owner.session.isEvaluation();

            switch (clickCount)
            {
                case 1:
                {
                    if (SwingUtilities.isRightMouseButton(e))
                    {
                        // rowAtPoint returns -1 for a point outside any row, and such clicks show
                        // no menu.
                        final int row   =  table.rowAtPoint(e.getPoint());
                        if (row < 0)
                        {
                            break;
                        }
                        // The row is selected before the menu opens, so the highlighted row
                        // matches the stream the View item uses.
                        table.setRowSelectionInterval(row, row);

                        // The model must return a StreamState for column 0; any other type throws
                        // ClassCastException.
                        final StreamState streamState = (StreamState)table.getModel().getValueAt(row, 0);

                        final JPopupMenu menu = new JPopupMenu();
                        menu.add(
                                ComponentUtils.createMenuItem(
                                        "View",
                                        evaluation
                                          ? new OpenStreamDialogAction(this.owner, streamState)
                                          : new EvaluationLimitAction(this.owner)));

                        menu.show(table, e.getX(), e.getY());
                    }
                    break;
                }
                case 2:
                {
                    // Double clicks with other buttons do nothing. When isEvaluation is false no
                    // row is looked up, so a double click even on empty space shows the limits
                    // dialog.
                    if (SwingUtilities.isLeftMouseButton(e))
                    {
                        /*
                         * decide on event listener to launch based on
                         * evaluation mode
                         */
                        if (evaluation)
                        {
                            /*
                             * get row number
                             */
                            final int row   =  table.rowAtPoint(e.getPoint());
                            if (row < 0)
                            {
                                // Returning here drops a double click on empty table space without
                                // showing any dialog.
                                return;
                            }

                            /*
                             * set row selection
                             */
                            table.setRowSelectionInterval(row, row);

                            /*
                             * get selected stream
                             */
                            final StreamState streamState = (StreamState)table.getModel().getValueAt(row, 0);

                            clickAction = new OpenStreamDialogAction(this.owner, streamState);
                        }
                        else
                        {
                            /*
                             * show evaluation limits dialog
                             */
                            clickAction = new EvaluationLimitAction(this.owner);
                        }

                        /*
                         * show dialog
                         */
                        clickAction.actionPerformed(null);
                    }
                }
            }
        }
    }
}
