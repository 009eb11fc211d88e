package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

/**
 * Saves the chosen sessions into one *.rtmp file.
 */
class ExportFileWriter implements FileWriter
{
    final SaveSessionsAction owner;
    final ArrayExporter exporter;

    ExportFileWriter(final SaveSessionsAction owner, final ArrayExporter exporter)
    {
        this.owner = owner;
        this.exporter = exporter;
    }

    public void writeTo(final File file) throws Exception
    {
        owner.app.exportSessions(file, exporter.sessions);
    }
}
