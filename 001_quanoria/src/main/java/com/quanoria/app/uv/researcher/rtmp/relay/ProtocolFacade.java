/*
 * Wraps a RelayServer whose relay events reach the given SourceListener through a ProtocolHandler;
 * the SessionFilter methods start and stop that server.
 */
package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.protocol.model.RelayServer;
import com.quanoria.app.uv.researcher.rtmp.core.SessionFilter;
import com.quanoria.app.uv.researcher.rtmp.core.SourceListener;
import com.quanoria.app.uv.researcher.rtmp.core.Workspace;
import com.quanoria.log.Logger;

/**
 * Represents the protocol facade.
 * 
 */
public final class ProtocolFacade implements SessionFilter
{
    private final RelayServer model;

    /**
     * Creates a new instance.
     * 
     * @param context
     *            the source listener.
     */
    public ProtocolFacade(final SourceListener context)
    {
        this.model = new RelayServer(new ProtocolHandler(context));
    }

    /**
     * Returns the model.
     * 
     * @return the model.
     */
    public RelayServer getModel()
    {
        return this.model;
    }

    public void setLogger(final Logger logger)
    {
        this.model.setLogger(logger);
    }

    public boolean accepts(final Workspace settings)
    {
        // Starts the server with the relay pairs read from the workspace and returns whatever
        // start reports.
        return this.model.start(settings.getRelays());
    }

    public boolean isEnabled()
    {
        // Stops the server and returns the result of stop; nothing else is checked.
        return this.model.stop();
    }
}
