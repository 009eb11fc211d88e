package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.SessionChooserPanel;
import com.quanoria.ui.DialogUtil;

/**
 * Exports one chosen session to CSV files in the reports directory.
 */
public final class ExportDialogAction extends FileExportAction
{
    private static final long serialVersionUID = 6519338612380129431L;

    public ExportDialogAction(final JFrame frame, final ResearcherController app)
    {
        super(frame, app);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        final JDialog dialog = DialogUtil.createFrameDialog(frame, "Select session to export");
        // Mode 1 gives a single-session combo box.
        final SessionChooserPanel content = new SessionChooserPanel(app.getSessionList(), 1);
        DialogUtil.createOkDialog(dialog, content, new ExportCsvAction(this, "Export", content));
        dialog.setVisible(true);
    }
}
