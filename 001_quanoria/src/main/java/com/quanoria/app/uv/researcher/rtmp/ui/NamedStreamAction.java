package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.ui.BackgroundRunner;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Bandwidth item of the session configuration menu: sets the session's relay throttle in the
 * background. The evaluation version answers with its limitation notice instead.
 */
final class NamedStreamAction extends AbstractAction
{
    private static final long serialVersionUID = 1146520839407785224L;

    final SessionPanel panel;
    /**
     * The limit to apply; null means no limit.
     */
    final BufferSize item;

    NamedStreamAction(final SessionPanel panel, final String name, final BufferSize item)
    {
        super(name);
        this.panel = panel;
        this.item = item;
    }

    public void actionPerformed(final ActionEvent e)
    {
        // Same flag as the other full-version checks of the session panel (TableMouseAdapter).
        if (this.panel.session.isEvaluation())
        {
            BackgroundRunner.runInBackground(new ApplyBandwidthLimitTask(this));
        }
        else
        {
            new EvaluationLimitAction(this.panel).actionPerformed(e);
        }
    }
}
