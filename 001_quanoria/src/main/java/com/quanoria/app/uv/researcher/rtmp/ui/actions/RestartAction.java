/*
 * When fired, starts a RestoreViewTask in the background; that task calls the controller's
 * openProductPage, so the action opens the product page without running that call in the action
 * handler.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;

public final class RestartAction extends AbstractAction
{
    private static final long serialVersionUID = 4656157264344249649L;

    final ResearcherController app;

    public RestartAction(final ResearcherController app)
    {
        this.app = app;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        BackgroundRunner.runInBackground(new RestoreViewTask(this));
    }
}
