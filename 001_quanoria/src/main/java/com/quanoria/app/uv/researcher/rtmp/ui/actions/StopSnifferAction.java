/*
 * The action hands itself to a new StopSnifferTask so the task can reach the controller through
 * the app field; the event is not passed along.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;

/**
 * Runs StopSnifferTask on a background thread, so the event thread is not blocked.
 */
public final class StopSnifferAction extends AbstractAction
{
    private static final long serialVersionUID = 8843805238606833582L;

    final ResearcherController app;

    public StopSnifferAction(final ResearcherController app)
    {
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        BackgroundRunner.runInBackground(new StopSnifferTask(this));
    }
}
