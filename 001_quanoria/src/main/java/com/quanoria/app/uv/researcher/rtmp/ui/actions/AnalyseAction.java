package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;

/**
 * "Analyse...": the main frame enables it while sessions exist, but builds its menu item without
 * showing it, and the controller offers no analysis job, so it does nothing.
 */
public final class AnalyseAction extends AbstractAction
{
    private static final long serialVersionUID = -2741146208236447370L;

    public AnalyseAction(final JFrame frame, final ResearcherController app)
    {
        super();
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // no analysis job exists
    }
}
