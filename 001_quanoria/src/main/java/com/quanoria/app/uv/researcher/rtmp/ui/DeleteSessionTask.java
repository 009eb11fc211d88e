package com.quanoria.app.uv.researcher.rtmp.ui;

class DeleteSessionTask implements Runnable
{
    final OpenFileAction task;

    DeleteSessionTask(final OpenFileAction task)
    {
        this.task = task;
    }

    public void run()
    {
        // Import failures are swallowed, so the caller never sees an error.
        try
        {
            this.task.owner.app.importRtmpFile(this.task.file);
        }
        catch (Exception ignore)
        {
            /*
             * stay silent
             */
        }
    }
}
