/*
 * Load-sessions action that uses FileAction's default mode, so the chooser opens in the last
 * imported RTMP directory with secondaryFilter, and hands the chosen file to a ReportFileHandler
 * with "Failed to load sessions" as its failure text.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;

public final class LoadSessionsAction extends FileAction
{
    private static final long serialVersionUID = 2268005907110020096L;

    public LoadSessionsAction(final JFrame frame, final ResearcherController app)
    {
        super(frame, app);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        chooseFileAndRun(new ReportFileHandler(this), "Failed to load sessions");
    }
}
