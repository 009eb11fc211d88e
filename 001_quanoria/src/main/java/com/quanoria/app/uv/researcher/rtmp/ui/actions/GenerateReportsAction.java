package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;

/**
 * "Generate reports...": writes the overall report of every listed session in the background.
 */
public final class GenerateReportsAction extends AbstractAction
{
    private static final long serialVersionUID = 4425907735950815532L;

    final ResearcherController app;

    public GenerateReportsAction(final JFrame frame, final ResearcherController app)
    {
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        BackgroundRunner.runInBackground(new OverallReportTask(this));
    }
}
