package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;

/**
 * Chooses a *.pcap file, starting in the last played directory, and plays it.
 */
public final class PlayPcapAction extends FileAction
{
    private static final long serialVersionUID = -3526702327915874367L;

    public PlayPcapAction(final JFrame frame, final ResearcherController app)
    {
        super(frame, app, true);
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        chooseFileAndRun(new PcapFileHandler(this), "Failed to play the *.pcap file");
    }
}
