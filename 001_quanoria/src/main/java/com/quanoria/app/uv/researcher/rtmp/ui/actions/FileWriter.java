package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

/**
 * Writes to a file chosen in FileExportAction's dialog; runs on a background thread.
 */
interface FileWriter
{
    void writeTo(File file) throws Exception;
}
