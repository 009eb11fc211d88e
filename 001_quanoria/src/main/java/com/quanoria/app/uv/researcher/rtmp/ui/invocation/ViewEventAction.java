/*
 * Opens a modeless, resizable dialog, owned by the panel's frame, that shows the dump of one
 * shared object entry's event value. Both the popup View item and the double-click path in
 * EventTableMouseListener run it.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.invocation;

import com.quanoria.app.uv.session.SharedObjectEntry;
import com.quanoria.ui.DialogUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

final class ViewEventAction extends AbstractAction {

    private static final long serialVersionUID = 8265046181993909723L;

    private final SharedObjectEntry   event;
    final SharedObjectPanel panel;

    public ViewEventAction(SharedObjectPanel panel, SharedObjectEntry event)
    {
        super();
        this.panel = panel;
        this.event      = event;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        TextDetailPanel detailPanel = new TextDetailPanel(this.event.event.value);
        // Example title: (src) Shared Object Event 'chat.message', built from the session's source
        // label, the shared object name and the event name.
        String title = "(" + this.panel.session.getSourceLabel() +") " +
                            "Shared Object Event '" + this.panel.sharedObject.getName() +
                            "." + this.event.event.name + "'";
        JDialog dialog = new JDialog(this.panel.frame,
                                     title,
                                     false
        );
        DialogUtil.createDialog(dialog, detailPanel);
        dialog.setResizable(true);
        dialog.setVisible(true);
    }
}
