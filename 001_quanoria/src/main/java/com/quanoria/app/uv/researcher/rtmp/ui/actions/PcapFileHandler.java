package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

/**
 * Plays the sessions of a *.pcap file.
 */
class PcapFileHandler implements FileProcessor
{
    final PlayPcapAction owner;

    PcapFileHandler(final PlayPcapAction owner)
    {
        this.owner = owner;
    }

    public void process(final File file) throws Exception
    {
        owner.app.playPcapFile(file);
    }
}
