package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;

/**
 * Opens the help pages in the background through OpenHelpTask.
 */
public final class HelpContentsAction extends AbstractAction
{
    private static final long serialVersionUID = -7707592398316574542L;

    final ResearcherController app;

    public HelpContentsAction(final ResearcherController app)
    {
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        BackgroundRunner.runInBackground(new OpenHelpTask(this));
    }
}
