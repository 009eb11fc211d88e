/*
 * Swing action that, when fired, hands an EvaluationLimitNotifier to BackgroundRunner, so the
 * evaluation-limit event is dispatched on a background thread rather than inside the action
 * handler.
 */
package com.quanoria.app.uv.researcher.rtmp.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.ui.BackgroundRunner;

final class EvaluationLimitAction extends AbstractAction
{
    private static final long serialVersionUID = -1027806352302155698L;

    final SessionPanel panel;

    EvaluationLimitAction(final SessionPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        BackgroundRunner.runInBackground(new EvaluationLimitNotifier(this));
    }
}
