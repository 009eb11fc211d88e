package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.protocol.model.PacketAnalyzer;
import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.app.uv.researcher.rtmp.core.SessionFilter;
import com.quanoria.app.uv.researcher.rtmp.core.SourceListener;
import com.quanoria.app.uv.researcher.rtmp.core.Workspace;
import com.quanoria.log.Logger;

import java.util.List;

/**
 * Represents as a runner.
 */
public final class ReflectiveRunner implements SessionFilter
{
    private PacketAnalyzer handler = null;

    /**
     * Creates a new instance.
     * 
     * @param className
     *            the name of the driver class.
     * @param context
     *            the source listener.
     * @throws ClassNotFoundException
     *             if could not load the driver class.
     * @throws IllegalAccessException
     *             if could not create driver.
     * @throws InstantiationException
     *             if could not create driver.
     */
    public ReflectiveRunner(final String className, final SourceListener context) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException
    {
        // The class needs an accessible no-argument constructor and must implement
        // PacketAnalyzer, or the cast fails.
        final Class<?> clazz = Class.forName(className);
        this.handler = (PacketAnalyzer) clazz.newInstance();
        // Handlers are set before the constructor returns, so every later call to the controller
        // sees them.
        this.handler.setHandlers(new ProtocolHandler(context), new EmptyDataHandlerForReflective(this));
    }

    public List<NetworkDevice2> listDevices()
    {
        return this.handler.getAllNetworkDevices();
    }

    public void setLogger(final Logger logger)
    {
        this.handler.setLogger(logger);
    }

    /**
     * Starts the controller with the workspace's devices and its capture filter, returning the
     * controller's start result.
     */
    public boolean accepts(final Workspace workspace)
    {
        return this.handler.start(workspace.getEvents(), workspace.getName());
    }

    /**
     * Delegates to the controller's stop and returns its result.
     */
    public boolean isEnabled()
    {
        return this.handler.stop();
    }
}
