package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Directories and *.pcap files.
 */
class PrimaryFileFilter extends FileFilter
{
    @Override
    public boolean accept(final File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".pcap");
    }

    @Override
    public String getDescription()
    {
        return "Packet capture files (*.pcap)";
    }
}
