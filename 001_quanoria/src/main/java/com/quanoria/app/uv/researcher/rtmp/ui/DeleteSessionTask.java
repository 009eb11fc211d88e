package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.UiDispatcher;

import javax.swing.JOptionPane;

class DeleteSessionTask implements Runnable
{
    final OpenFileAction task;

    DeleteSessionTask(final OpenFileAction task)
    {
        this.task = task;
    }

    public void run()
    {
        // Import failures are reported as Session > Load reports them, in a dialog on the event
        // thread.
        try
        {
            this.task.owner.app.importRtmpFile(this.task.file);
        }
        catch (final Exception e)
        {
            UiDispatcher.invokeLater(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(task.owner, "Failed to load sessions (" + e.getMessage() + ")", "Operation failure", JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }
}
