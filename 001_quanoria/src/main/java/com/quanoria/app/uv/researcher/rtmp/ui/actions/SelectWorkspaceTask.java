package com.quanoria.app.uv.researcher.rtmp.ui.actions;

/**
 * Switches the workspace through the controller.
 */
class SelectWorkspaceTask implements Runnable
{
    final NamedAction owner;
    final String workspace;

    SelectWorkspaceTask(final NamedAction owner, final String workspace)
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
