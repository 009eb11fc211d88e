package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.rtmp.core.SessionFilter;
import com.quanoria.app.uv.researcher.rtmp.core.SourceListener;
import com.quanoria.app.uv.researcher.rtmp.core.Workspace;
import com.quanoria.app.uv.session.Session;
import com.quanoria.app.uv.session.SessionFiles;

import java.io.File;

/**
 * Represents as a runner.
 * 
 */
public final class FileReplayer implements SessionFilter
{
    private final SourceListener context;

    /**
     * Creates a new instance.
     * 
     * @param context
     *            the source listener.
     */
    public FileReplayer(final SourceListener context)
    {
        this.context = context;
    }

    /**
     * Replays the specified file.
     * 
     * @param file
     *            the file to load.
     * @throws Exception
     *             in the case of errors.
     */
    public void replay(final File file) throws Exception
    {
        // Sessions are reported in the order loadAll returns them. If loading throws, none are
        // reported.
        for (final Session session : SessionFiles.loadAll(file))
        {
            // The first two listener arguments are always null for replayed sessions.
            this.context.onSourceOpened(null, null, session);
        }
    }

    /**
     * Always true, since replay ignores the workspace.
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
