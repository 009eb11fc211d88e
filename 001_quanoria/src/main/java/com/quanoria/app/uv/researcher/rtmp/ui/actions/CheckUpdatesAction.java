package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;

/**
 * "Check For Updates": the controller has no update check, so this opens the product page, where
 * the current version is offered. The menu item is built but not shown.
 */
public final class CheckUpdatesAction extends AbstractAction
{
    private static final long serialVersionUID = 1984470271185430264L;

    private final RestartAction productPageAction;

    public CheckUpdatesAction(final JFrame frame, final ResearcherController app)
    {
        this.productPageAction = new RestartAction(app);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        this.productPageAction.actionPerformed(e);
    }
}
