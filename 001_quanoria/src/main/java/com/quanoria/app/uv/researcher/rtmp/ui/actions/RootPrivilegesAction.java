/*
 * Shows a dialog titled "Please launch with root privileges" that contains a new
 * PrivilegesWarningPanel built from the frame and the controller. The frame must be a MainFrame,
 * because the panel casts it to get the hyperlink listener. A new dialog and panel are created
 * each time the action fires.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.PrivilegesWarningPanel;
import com.quanoria.ui.DialogUtil;

public final class RootPrivilegesAction extends AbstractAction
{
    private static final long serialVersionUID = -4106715722259022452L;

    private final ResearcherController app;
    private final JFrame frame;
    
    public RootPrivilegesAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "Please launch with root privileges");
        final PrivilegesWarningPanel content = new PrivilegesWarningPanel(this.frame, this.app);
        DialogUtil.createDialog(dialog, content);
        dialog.setVisible(true);
    }
}
