package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;
import com.quanoria.ui.UiDispatcher;

/**
 * Base of actions that write files: a save dialog in the last export directory, then the writer
 * on a background thread, with failures shown in a dialog.
 */
public abstract class FileExportAction extends AbstractAction
{
    private static final long serialVersionUID = 4413069870733315216L;

    protected final ResearcherController app;
    protected final JFrame frame;

    public FileExportAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
    }

    /**
     * Offers the suggested file's name in the last export directory; cancelling writes nothing.
     */
    protected void saveToFile(final File suggested, final FileWriter writer, final String reason)
    {
        final JFileChooser fc = new JFileChooser(app.getLastExportedRtmpDirectory());
        fc.addChoosableFileFilter(new SecondaryFileFilter());
        fc.setSelectedFile(new File(fc.getCurrentDirectory(), suggested.getName()));
        if (fc.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        final File file = fc.getSelectedFile();
        app.rememberExportDirectory(file);
        BackgroundRunner.runInBackground(new SaveFileTask(this, writer, file, reason));
    }

    protected void reportError(final String message, final Exception ex)
    {
        // Hands the error dialog to the UI thread, so this can be called from a background task.
        UiDispatcher.invokeLater(new ShowErrorTask(this, message, ex));
    }
}
