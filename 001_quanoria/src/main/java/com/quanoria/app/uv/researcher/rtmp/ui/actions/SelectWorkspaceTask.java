package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Switches the workspace through the controller.
 */
class SelectWorkspaceTask implements Runnable
{
    final SwitchWorkspaceAction owner;
    final String workspace;

    SelectWorkspaceTask(final SwitchWorkspaceAction owner, final String workspace)
    {
        this.owner = owner;
        this.workspace = workspace;
    }

    @Override
    public void run()
    {
        owner.owner.app.setWorkspace(workspace);
    }
}
