package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

/**
 * Imports the sessions of a *.rtmp file.
 */
class ReportFileHandler implements FileProcessor
{
    final LoadSessionsAction owner;

    ReportFileHandler(final LoadSessionsAction owner)
    {
        this.owner = owner;
    }

    public void process(final File file) throws Exception
    {
        owner.app.importRtmpFile(file);
    }
}
