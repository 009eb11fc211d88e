package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

/**
 * Does the work on a file chosen in FileAction's dialog; runs on a background thread.
 */
interface FileProcessor
{
    void process(File file) throws Exception;
}
