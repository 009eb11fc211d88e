/*
 * Opens a context menu on a right single click in the method invocation table of an
 * InvocationPanel. The clicked row is selected and its MessagePair read from the model. A
 * parameters item is added when RtmpMessages.hasFirstArg holds and an arguments item when
 * hasAnyArg holds, each as an InvocationDetailAction whose flag is false for parameters and true
 * for arguments.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.researcher.rtmp.ui.ComponentUtils;
import com.quanoria.app.uv.session.MessagePair;
import com.quanoria.app.uv.session.RtmpMessages;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

final class MethodTableMouseListener extends MouseAdapter {

    final InvocationPanel  panel;

    public MethodTableMouseListener(InvocationPanel panel)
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
                // A click below the last row gives -1 and ends here without a menu.
                if (row < 0)
                    break;
                table.setRowSelectionInterval(row, row);

                MessagePair mi = (MessagePair)table.getModel().getValueAt(row, 0);
                JPopupMenu rightPopup = new JPopupMenu();
                if (RtmpMessages.hasFirstArg(mi)) {
                    rightPopup.add(ComponentUtils.createMenuItem("Method parameters", new InvocationDetailAction(this.panel, mi, false)));
                }
                if (RtmpMessages.hasAnyArg(mi)) {
                    rightPopup.add(ComponentUtils.createMenuItem("Method arguments", new InvocationDetailAction(this.panel, mi, true)));
                }
                rightPopup.show(table, e.getX(), e.getY());
                break;
        }
    }
}
