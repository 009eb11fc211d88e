package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;

/**
 * Starts the relay server, or runs the configuration action first when no relay is configured.
 */
public final class GuardedAction extends AbstractAction
{
    private static final long serialVersionUID = -6913487920144466351L;

    final ResearcherController app;
    final Action configureAction;

    public GuardedAction(final ResearcherController app, final Action configureAction)
    {
        this.app = app;
        this.configureAction = configureAction;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        if (app.getRelayEndpoints().length == 0)
        {
            configureAction.actionPerformed(evt);
        }
        else
        {
            BackgroundRunner.runInBackground(new StartRelayTask(this));
        }
    }
}
