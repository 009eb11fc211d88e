package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import com.quanoria.app.ui.SystemPropertiesPanel;
import com.quanoria.ui.DialogUtil;

/**
 * Button of the About dialog: shows the Java system properties.
 */
class SystemConfigAction extends AbstractAction
{
    private static final long serialVersionUID = -5800536066785012733L;

    final AboutAction owner;

    SystemConfigAction(final AboutAction owner)
    {
        super("System Properties");
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent ae)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(owner.frame, "System Properties");
        DialogUtil.createDialog(dialog, new SystemPropertiesPanel());
        dialog.setVisible(true);
    }
}
