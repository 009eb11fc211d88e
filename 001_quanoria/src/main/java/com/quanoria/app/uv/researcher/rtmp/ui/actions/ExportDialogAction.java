package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.researcher.rtmp.ui.SessionChooserPanel;
import com.quanoria.event.impl.SimpleEventBus;
import com.quanoria.ui.DialogUtil;

/**
 * Exports one chosen session to CSV files in the reports directory. The evaluation version
 * answers with its limitation notice instead ("'Export to CSV' is disabled").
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
        // Same gate and flag as the controller's playPcapFile.
        if (!app.isEvaluation())
        {
            ((SimpleEventBus) app.getEventBus()).dispatch(AppEvent.EVALUATION_VERSION_LIMITATION_NOTIFICATION, new EvaluationLimitation(""));
            return;
        }

        final JDialog dialog = DialogUtil.createFrameDialog(frame, "Select session to export");
        // Mode 1 gives a single-session combo box.
        final SessionChooserPanel content = new SessionChooserPanel(app.getSessionList(), 1);
        DialogUtil.createOkDialog(dialog, content, new ExportCsvAction(this, "Export", content));
        dialog.setVisible(true);
    }
}
