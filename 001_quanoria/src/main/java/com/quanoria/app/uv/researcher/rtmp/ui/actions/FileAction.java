/*
 * Shared base for actions that choose a file and process it in the background. chooseFileAndRun
 * opens a chooser at a last-used directory and, after approval, passes the file, the processor and
 * the failure text to LoadFileTask. reportError queues an error dialog through UiDispatcher. The
 * alternate flag, fixed at construction, chooses the directory and the filter.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.actions;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.BackgroundRunner;
import com.quanoria.ui.UiDispatcher;

/**
 * Abstract base class for import actions.
 */
public abstract class FileAction extends AbstractAction
{
    /**
     * Both filters are static, so one instance of each is shared by every FileAction.
     */
    private static final FileFilter primaryFilter = new PrimaryFileFilter();
    private static final FileFilter secondaryFilter = new SecondaryFileFilter();

    protected final ResearcherController app;

    protected final JFrame frame;

    /**
     * true: start in the last played pcap directory with primaryFilter; false: start in the last
     * imported RTMP directory with secondaryFilter.
     */
    private final boolean useAlternate;

    public FileAction(final JFrame frame, final ResearcherController app)
    {
        this.frame = frame;
        this.app = app;
        // The two-argument constructor behaves the same as passing false.
        this.useAlternate = false;
    }

    public FileAction(final JFrame frame, final ResearcherController app, final boolean alternate)
    {
        this.frame = frame;
        this.app = app;
        this.useAlternate = alternate;
    }

    protected void chooseFileAndRun(final FileProcessor processor, final String reason)
    {
        final JFileChooser fc = new JFileChooser(useAlternate ? app.getLastPlayedPcapDirectory() : app.getLastImportedRtmpDirectory());
        fc.addChoosableFileFilter(useAlternate ? primaryFilter : secondaryFilter);
        // Cancel, closing the dialog or a chooser error all return here without starting any
        // background work.
        if (fc.showOpenDialog(frame) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }

        final File file = fc.getSelectedFile();
        BackgroundRunner.runInBackground(new LoadFileTask(this, processor, file, reason));
    }

    protected void reportError(final String message, final Exception ex)
    {
        // The dialog is queued through UiDispatcher.invokeLater rather than built inside the
        // caller, so reportError returns before the dialog is created.
        UiDispatcher.invokeLater(new ShowErrorDialogTask(frame, message, ex));
    }
}
