/*
 * The handler only queues a StopRelayTask and does not pass the event on, since the task needs
 * nothing but this action's controller. super() creates the action with no name or icon.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;

/**
 * Stops the relay server on a background thread through StopRelayTask.
 */
public final class StopRelayAction extends AbstractAction
{
    private static final long serialVersionUID = -184604165555990021L;

    final ResearcherController app;

    public StopRelayAction(final ResearcherController app)
    {
        super();

        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        BackgroundRunner.runInBackground(new StopRelayTask(this));
    }
}
