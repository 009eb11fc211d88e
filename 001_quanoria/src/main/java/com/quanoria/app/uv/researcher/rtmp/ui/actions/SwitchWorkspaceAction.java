/*
 * Button action whose title is given by the caller. On click it reads the workspace from the
 * WorkspacePanel and runs a SelectWorkspaceTask with that string in the background. Because the
 * value is read here, before the handoff, the task works from a fixed string and never touches the
 * panel.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.quanoria.app.uv.researcher.rtmp.ui.WorkspacePanel;
import com.quanoria.ui.BackgroundRunner;

class SwitchWorkspaceAction extends AbstractAction
{
    private static final long serialVersionUID = -1821080483456534689L;

    final WorkspacePanel source;
    final WorkspaceDialogAction owner;

    SwitchWorkspaceAction(WorkspaceDialogAction owner, String title, WorkspacePanel c)
    {
        super(title);
        this.owner = owner;
        this.source = c;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        final String workspace = source.getWorkspace();
        BackgroundRunner.runInBackground(new SelectWorkspaceTask(this, workspace));
    }
}
