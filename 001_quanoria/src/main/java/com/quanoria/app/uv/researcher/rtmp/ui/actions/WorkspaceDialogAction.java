package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.settings.GeneralSetting;
import com.quanoria.app.uv.researcher.rtmp.ui.WorkspacePanel;
import com.quanoria.ui.DialogUtil;

/**
 * Asks for the workspace directory; OK hands it to the controller.
 */
public final class WorkspaceDialogAction extends AbstractAction
{
    private static final long serialVersionUID = 5212767335166208452L;

    final ResearcherController app;
    private final JFrame frame;

    public WorkspaceDialogAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "Switch Workspace");
        final WorkspacePanel content = new WorkspacePanel(this.app.getPreferences().getString(GeneralSetting.WORKSPACE_PATH));
        DialogUtil.createOkDialog(dialog, content, new SwitchWorkspaceAction(this, "OK", content));
        dialog.setVisible(true);
    }
}
