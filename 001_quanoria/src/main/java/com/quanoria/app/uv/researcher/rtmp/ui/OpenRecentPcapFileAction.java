package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.BackgroundRunner;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Action with no name or description that opens one fixed file for the owner frame.
 */
final class OpenRecentPcapFileAction extends AbstractAction
{
    private static final long serialVersionUID = -5425744894755486637L;

    final MainFrame owner;
    final File       file;



    /**
     * Creates a new <code>OpenRecentPcapFileAction</code>.
     */
    public OpenRecentPcapFileAction(final MainFrame owner, final File file)
    {
        super();

        this.owner = owner;
        this.file = file;
    }



    public void actionPerformed(final ActionEvent e)
    {
        // Loading goes to BackgroundRunner through PlayPcapFileTask, so the click returns without
        // waiting on the file.
        BackgroundRunner.runInBackground(new PlayPcapFileTask(this));
    }
}
