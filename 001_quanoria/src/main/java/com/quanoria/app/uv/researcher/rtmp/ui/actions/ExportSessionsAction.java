/*
 * Swing action that exports the sessions selected in a chooser panel through a shared save helper.
 * An empty selection does nothing; otherwise the helper receives a target file, a writer over
 * every selected session and a failure message.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import com.quanoria.app.uv.researcher.rtmp.ui.SessionChooserPanel;
import com.quanoria.app.uv.session.Session;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Exports the selected sessions to a file.
 */
class ExportSessionsAction extends AbstractAction {

    private static final long serialVersionUID = -2178884794300948013L;

    final SessionChooserPanel sessionSource;
    final SaveSessionsAction exporter;

    ExportSessionsAction(final SaveSessionsAction exporter, final String text, final SessionChooserPanel sessionSource) {
        super(text);

        this.exporter = exporter;
        this.sessionSource = sessionSource;
    }

    public void actionPerformed(ActionEvent ae) {
        final Session[] sessions = sessionSource.getSelectedSessions();
        if (sessions.length == 0) {
            return;
        }

        // The target file is derived from the first selected session only, while the writer covers
        // all of the selected sessions.
        exporter.saveToFile(
                exporter.app.createRtmpFile(sessions[0]),
                new ExportFileWriter(exporter, new ArrayExporter(this, sessions)),
                "Failed to export sessions to the file (*.rtmp)"
        );
    }
}
