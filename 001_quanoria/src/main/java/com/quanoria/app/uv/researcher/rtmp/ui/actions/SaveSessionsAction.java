/*
 * Lets the user choose which sessions to save. It shows a SessionChooserPanel over the
 * controller's session list, and the dialog's "Save" button runs an ExportSessionsAction that is
 * given this action and the same chooser panel.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.SessionChooserPanel;
import com.quanoria.ui.DialogUtil;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public final class SaveSessionsAction extends FileExportAction
{
    private static final long serialVersionUID = 2268005907110020096L;

    public SaveSessionsAction(final JFrame frame, final ResearcherController app)
    {
        super(frame, app);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(frame, "Select sessions to save");
        final SessionChooserPanel content = new SessionChooserPanel(app.getSessionList(), 0);
        DialogUtil.createOkDialog(dialog, content, new ExportSessionsAction(this, "Save", content));
        dialog.setVisible(true);
    }
}
