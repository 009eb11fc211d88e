package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.UiDispatcher;

import javax.swing.JOptionPane;

/**
 * Plays a recently opened *.pcap file again.
 */
class DeferredFileLoad implements Runnable
{
    final OpenRecentPcapFileAction task;

    DeferredFileLoad(final OpenRecentPcapFileAction task)
    {
        this.task = task;
    }

    public void run()
    {
        // Failures are reported as "Play *.pcap file ..." reports them, in a dialog on the event
        // thread; the controller logs them too.
        try
        {
            this.task.owner.app.playPcapFile(this.task.file);
        }
        catch (final Exception e)
        {
            UiDispatcher.invokeLater(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(task.owner, "Failed to play the *.pcap file (" + e.getMessage() + ")", "Operation failure", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
}
