package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Directories and *.rtmp session files.
 */
class SecondaryFileFilter extends FileFilter
{
    @Override
    public boolean accept(final File file)
    {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".rtmp");
    }

    @Override
    public String getDescription()
    {
        return "Session files (*.rtmp)";
    }
}
