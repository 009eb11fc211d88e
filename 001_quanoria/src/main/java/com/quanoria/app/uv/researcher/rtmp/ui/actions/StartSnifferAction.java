/*
 * When fired, passes itself and the event to a ListCaptureDevicesTask on a background thread. That
 * task asks the controller for the capture devices and hands the result to ActionDispatchTask on
 * the UI thread, and StartSnifferTask later reaches this action's controller through that chain to
 * call startTcpAnalyzer.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;

/**
 * Start Sniffer: lists the capture devices in the background. The three actions are only stored here.
 */
public final class StartSnifferAction extends AbstractAction
{
    private static final long serialVersionUID = -1576523205899577766L;

    final ResearcherController app;
    final Action noLibraryAction;
    final Action noPrivilegeAction;
    final Action configureAction;

    public StartSnifferAction(final ResearcherController app, final Action noLibrary, final Action noPrivilege, final Action configure)
    {
        this.app = app;

        noLibraryAction = noLibrary;
        noPrivilegeAction = noPrivilege;
        configureAction = configure;
    }

    @Override
    public void actionPerformed(final ActionEvent evt)
    {
        // The event is handed on with the task so that later steps can still get at it.
        BackgroundRunner.runInBackground(new ListCaptureDevicesTask(this, evt));
    }
}
