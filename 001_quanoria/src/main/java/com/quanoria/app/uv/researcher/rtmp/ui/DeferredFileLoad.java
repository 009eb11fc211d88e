package com.quanoria.app.uv.researcher.rtmp.ui;

/**
 * Plays a recently opened *.pcap file again.
 */
class DeferredFileLoad implements Runnable
{
    final OpenFileAction2 task;

    DeferredFileLoad(final OpenFileAction2 task)
    {
        this.task = task;
    }

    public void run()
    {
        // Failures are swallowed like those of DeleteSessionTask; the controller logs them.
        try
        {
            this.task.owner.app.playPcapFile(this.task.file);
        }
        catch (Exception ignore)
        {
            // logged by the controller
        }
    }
}
