package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.protocol.model.PcapFileReader;
import com.quanoria.app.uv.researcher.rtmp.core.SessionFilter;
import com.quanoria.app.uv.researcher.rtmp.core.SourceListener;
import com.quanoria.app.uv.researcher.rtmp.core.Workspace;
import com.quanoria.log.Logger;

import java.io.File;

/**
 * Represents as a runner.
 * 
 */
public final class ModelRunner implements SessionFilter
{
    /**
     * Reads a capture file. Protocol events go to a ProtocolHandler for the listener, and raw UDP
     * data goes to a handler that ignores it.
     */
    private final PcapFileReader reader;

    /**
     * Creates a new instance.
     * 
     * @param context
     *            the source listener.
     */
    public ModelRunner(final SourceListener context)
    {
        this.reader = new PcapFileReader(new ProtocolHandler(context), new EmptyDataHandler(this));
    }

    public void setLogger(final Logger logger)
    {
        this.reader.setLogger(logger);
    }

    /**
     * Loads the specified file.
     * 
     * @param file
     *            the file to load.
     * @throws Exception
     *             in the case of errors.
     */
    public void load(final File file) throws Exception
    {
        // Opening the file is the only step that drives the reader.
        this.reader.open(file);
    }

    /**
     * Always true, and the workspace is ignored.
     */
    public boolean accepts(final Workspace settings)
    {
        return true;
    }

    public boolean isEnabled()
    {
        return true;
    }
}
