package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.ui.actions.ShowErrorDialogTask;
import com.quanoria.ui.UiDispatcher;

class ImportRtmpFileTask implements Runnable
{
    final OpenRecentRtmpFileAction action;

    ImportRtmpFileTask(final OpenRecentRtmpFileAction action)
    {
        this.action = action;
    }

    public void run()
    {
        // Import failures are reported as Session > Load reports them, in a dialog on the event
        // thread.
        try
        {
            this.action.owner.app.importRtmpFile(this.action.file);
        }
        catch (final Exception e)
        {
            UiDispatcher.invokeLater(new ShowErrorDialogTask(action.owner, "Failed to load sessions", e));
        }
    }
}
