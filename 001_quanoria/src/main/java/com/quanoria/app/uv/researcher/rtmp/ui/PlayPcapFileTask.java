package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.app.uv.researcher.rtmp.ui.actions.ShowErrorDialogTask;
import com.quanoria.ui.UiDispatcher;

/**
 * Plays a recently opened *.pcap file again.
 */
class PlayPcapFileTask implements Runnable
{
    final OpenRecentPcapFileAction action;

    PlayPcapFileTask(final OpenRecentPcapFileAction action)
    {
        this.action = action;
    }

    public void run()
    {
        // Failures are reported as "Play *.pcap file ..." reports them, in a dialog on the event
        // thread; the controller logs them too.
        try
        {
            this.action.owner.app.playPcapFile(this.action.file);
        }
        catch (final Exception e)
        {
            UiDispatcher.invokeLater(new ShowErrorDialogTask(action.owner, "Failed to play the *.pcap file", e));
        }
    }
}
