package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.rtmp.ui.SessionChooserPanel;
import com.quanoria.app.uv.session.Session;
import com.quanoria.ui.BackgroundRunner;

/**
 * OK action of the CSV export dialog: exports the selected session in the background.
 */
class ExportCsvAction extends AbstractAction
{
    private static final long serialVersionUID = -4830916419906623121L;

    final ExportDialogAction owner;
    final SessionChooserPanel sessionSource;

    ExportCsvAction(final ExportDialogAction owner, final String text, final SessionChooserPanel sessionSource)
    {
        super(text);
        this.owner = owner;
        this.sessionSource = sessionSource;
    }

    public void actionPerformed(final ActionEvent ae)
    {
        final Session[] sessions = sessionSource.getSelectedSessions();
        if (sessions.length == 0)
        {
            return;
        }
        BackgroundRunner.runInBackground(new ExportCsvTask(owner, sessions[0]));
    }
}
