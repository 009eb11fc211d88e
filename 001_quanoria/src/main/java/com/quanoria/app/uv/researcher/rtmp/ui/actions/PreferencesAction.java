/*
 * Shows a resizable "Workspace Preferences" dialog holding a new MainPanel built from the
 * controller, with OK bound to a RunViewAction that receives the same panel. A fresh dialog and
 * panel are created each time the action fires.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.MainPanel;
import com.quanoria.ui.DialogUtil;

public final class PreferencesAction extends AbstractAction
{
    private static final long serialVersionUID = 305378566156038419L;

    private final ResearcherController app;

    private final JFrame frame;

    public PreferencesAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(this.frame, "Workspace Preferences");

        final MainPanel content = new MainPanel(this.app);
        DialogUtil.createOkDialog(dialog, content, new RunViewAction(this, "OK", content));

        // Of the dialogs opened by these actions, this is the only one made resizable; the call
        // comes before setVisible.
        dialog.setResizable(true);
        dialog.setVisible(true);
    }
}
