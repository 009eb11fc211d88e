/*
 * Opens the shared object view for a row of a shared-object table, either from a right-click popup
 * with a single "View" entry or from a left double-click. The SharedObjectState is read from
 * column 0 of the clicked row. The controller's session decides, through isEvaluation(), whether
 * OpenSharedObjectDialogAction or EvaluationLimitAction runs. Clicks on non-table sources and
 * other click counts are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.SharedObjectState;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class ViewMenuMouseListener extends MouseAdapter {

    final SessionPanel controller;

    public ViewMenuMouseListener(SessionPanel controller) {
        super();

        this.controller = controller;
    }

    @Override
    public void mouseClicked(final MouseEvent evt) {
        final int count = evt.getClickCount();
        final Object source = evt.getSource();

        if (source instanceof JTable) {
            final JTable table = (JTable) source;
            // A true result from isEvaluation() selects the shared object dialog; false
            // substitutes EvaluationLimitAction in both the menu and the double-click path.
            final boolean fullVersion = controller.session.isEvaluation();

            // show advanced data view on double mouse click

            switch (count) {
                // Single click: only the right button opens the menu. Unlike the arguments menu,
                // it is shown for every row without checking the row's content.
                case 1: {
                    if (SwingUtilities.isRightMouseButton(evt)) {
                        final Point point = evt.getPoint();
                        final int row = table.rowAtPoint(point);
                        // rowAtPoint gives -1 for a click below the last row, which leaves no
                        // state to show.
                        if (row < 0) {
                            return;
                        }

                        // The clicked row is selected before the menu appears, so the highlighted
                        // row matches the one the "View" entry opens.
                        table.setRowSelectionInterval(row, row);

                        // Column 0 must hold a SharedObjectState; any other model value fails this
                        // cast with a ClassCastException.
                        final SharedObjectState value = (SharedObjectState) table
                                                                                             .getModel()
                                                                                             .getValueAt(
                                                                                                         row,
                                                                                                         0);
                        final JPopupMenu menu = new JPopupMenu();

                        menu
                                .add(ComponentUtils
                                                     .createMenuItem(
                                                                     "View",
                                                                     fullVersion
                                                                      ? new OpenSharedObjectDialogAction(
                                                                                                         controller,
                                                                                                         value)
                                                                      : new EvaluationLimitAction(
                                                                                                  controller)));

                        // The popup opens at the click point in the table's coordinate space.
                        menu.show(table, evt.getX(), evt.getY());
                    }

                    break;
                }
                // Left double-click opens the same dialog directly, without the menu.
                case 2: {
                    if (SwingUtilities.isLeftMouseButton(evt)) {
                        // The row is looked up only in this branch, so EvaluationLimitAction runs
                        // even for a double-click outside any row.
                        if (fullVersion) {
                            final Point point = evt.getPoint();
                            final int row = table.rowAtPoint(point);
                            if (row < 0) {
                                return;
                            }

                            table.setRowSelectionInterval(row, row);

                            final SharedObjectState value = (SharedObjectState) table
                                                                                             .getModel()
                                                                                             .getValueAt(
                                                                                                         row,
                                                                                                         0);

                            // The action runs immediately with a null ActionEvent, as if its menu
                            // item had been chosen.
                            new OpenSharedObjectDialogAction(
                                                             controller,
                                                             value)
                                                                   .actionPerformed(null);
                        } else {
                            new EvaluationLimitAction(controller)
                                                                 .actionPerformed(null);
                        }
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
