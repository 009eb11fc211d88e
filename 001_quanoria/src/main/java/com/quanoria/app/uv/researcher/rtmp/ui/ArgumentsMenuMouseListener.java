/*
 * Opens the argument or result view for an RTMP message row in a session table, either from a
 * right-click popup menu or from a left double-click. It reads the MessagePair from column 0 of
 * the clicked row and asks RtmpMessages which parts the message has. The controller's session then
 * decides, through isEvaluation(), whether ArgumentsDialogAction or EvaluationLimitAction runs.
 * Clicks whose source is not a JTable are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.RtmpMessages;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class ArgumentsMenuMouseListener extends MouseAdapter {

    /**
     * Session panel passed into every action created here; its session is also checked on each
     * click.
     */
    final SessionPanel controller;

    public ArgumentsMenuMouseListener(final SessionPanel controller) {
        super();

        this.controller = controller;
    }

    @Override
    public void mouseClicked(final MouseEvent evt) {
        final int count = evt.getClickCount();
        final Object source = evt.getSource();

        if (source instanceof JTable) {
            final JTable table = (JTable) source;
            // When isEvaluation() returns true, the dialog actions are offered; otherwise each
            // menu entry and the double-click run EvaluationLimitAction.
            final boolean fullVersion = controller.session.isEvaluation();

            // show arguments on double mouse click

            switch (count) {
                // Single click: only the right button builds the popup, and a single left click
                // does nothing here.
                case 1: {
                    if (SwingUtilities.isRightMouseButton(evt)) {
                        final Point point = evt.getPoint();
                        final int row = table.rowAtPoint(point);

                        // rowAtPoint returns -1 when the click lands below the last row, so there
                        // is no message to inspect.
                        if (row < 0) {
                            return;
                        }

                        // The clicked row is selected first so the highlighted row matches the
                        // message the menu acts on.
                        table.setRowSelectionInterval(row, row);

                        final MessagePair value = (MessagePair) table
                                                                                 .getModel()
                                                                                 .getValueAt(
                                                                                             row,
                                                                                             0);
                        // hasAnyArg controls the "Method arguments" entry and hasSecondArg the
                        // "Method result" entry. The third ArgumentsDialogAction argument is false
                        // for the arguments view and true for the result view.
                        final boolean hasArguments = RtmpMessages.hasAnyArg(value);
                        final boolean hasResult = RtmpMessages.hasSecondArg(value);

                        // A message with neither part gets no popup at all, rather than an empty
                        // one.
                        if (!hasArguments && !hasResult) {
                            return;
                        }

                        final JPopupMenu menu = new JPopupMenu();

                        if (hasArguments) {
                            menu.add(ComponentUtils.createMenuItem(
                                    "Method arguments",
                                    fullVersion ? new ArgumentsDialogAction(
                                                                  controller,
                                                                  value,
                                                                  false)
                                                                                                 : new EvaluationLimitAction(
                                                                                                                             controller)));
                        }

                        if (hasResult) {
                            menu.add(ComponentUtils.createMenuItem(
                                    "Method result",
                                    fullVersion ? new ArgumentsDialogAction(
                                                                  controller,
                                                                  value,
                                                                  true)
                                                                                                 : new EvaluationLimitAction(
                                                                                                                             controller)));
                        }

                        menu.show(table, evt.getX(), evt.getY());
                    }

                    break;
                }
                // Double click: only the left button acts. It opens the arguments view (false),
                // never the result view, or runs EvaluationLimitAction instead.
                case 2: {
                    if (SwingUtilities.isLeftMouseButton(evt)) {
                        // The row is resolved only on this branch, so an evaluation-limited
                        // double-click runs EvaluationLimitAction even when it lands outside any
                        // row.
                        if (fullVersion) {
                            final Point point = evt.getPoint();
                            final int row = table.rowAtPoint(point);

                            if (row < 0) {
                                return;
                            }

                            table.setRowSelectionInterval(row, row);

                            final MessagePair value = (MessagePair) table
                                                                                 .getModel()
                                                                                 .getValueAt(
                                                                                             row,
                                                                                             0);

                            // The action is run directly with a null ActionEvent instead of
                            // through a menu item.
                            new ArgumentsDialogAction(
                                                      controller, value,
                                                      false)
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
