package com.quanoria.app.uv.researcher.rtmp.ui;

import com.quanoria.ui.BackgroundRunner;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Recently opened *.rtmp file: imports it again in the background through ImportRtmpFileTask.
 */
final class OpenRecentRtmpFileAction extends AbstractAction
{
    private static final long serialVersionUID = 2937530848372409861L;

    final MainFrame owner;
    final File       file;

    public OpenRecentRtmpFileAction(final MainFrame owner, final File file)
    {
        super();
        this.owner = owner;
        this.file = file;
    }

    public void actionPerformed(final ActionEvent e)
    {
        BackgroundRunner.runInBackground(new ImportRtmpFileTask(this));
    }
}
