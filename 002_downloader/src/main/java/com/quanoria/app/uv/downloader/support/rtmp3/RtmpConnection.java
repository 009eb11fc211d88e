package com.quanoria.app.uv.downloader.support.rtmp3;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.quanoria.log.Logger;
import com.quanoria.app.uv.downloader.support.rtmp2.RtmpUri;
import com.quanoria.app.uv.downloader.support.rtmp2.ResultHandler;
import com.quanoria.app.uv.downloader.support.client.BaseConnection;
import com.quanoria.app.uv.downloader.support.client.ClientHandler;
import com.quanoria.app.uv.downloader.support.client.ConnectionFactory;
import com.quanoria.app.uv.downloader.support.client.ConnectionFactoryImpl;

/**
 * <p>
 * Client connection. Executors that are not passed in are created here and
 * shut down on {@link #disconnect()}.
 * </p>
 */
public final class RtmpConnection extends BaseConnection implements NetConnection {

    /**
     * Handler created by each connect; null until the first one, so methods that use it need a
     * prior connect.
     */
    private ClientHandler handler = null;

    private ConnectionCallbacks callback = null;

    /**
     * Executors handed to the handler. The owns flags record which ones this object created and so
     * must shut down itself.
     */
    private ExecutorService executor = null;
    private ScheduledExecutorService scheduler = null;
    private boolean ownsExecutor = false;
    private boolean ownsScheduler = false;

    private final ConnectionFactory connectionFactory;

    public RtmpConnection() {
        this(null);
    }

    public RtmpConnection(final Map params) {
        this(params, null, null);
    }

    public RtmpConnection(final Map params, final ExecutorService executor, final ScheduledExecutorService scheduler) {
        super(params);

        this.executor = executor == null ? Executors.newCachedThreadPool() : executor;
        this.scheduler = scheduler == null ? Executors.newSingleThreadScheduledExecutor() : scheduler;
        // Ownership is taken from the arguments, because the fields are already non-null at this
        // point.
        this.ownsExecutor = executor == null;
        this.ownsScheduler = scheduler == null;

        // The connection factory runs on the same scheduler, so the scheduler must be assigned
        // before this line.
        connectionFactory = new ConnectionFactoryImpl(this.scheduler);
    }

    public RtmpConnection(final Map params, final ExecutorService executor, final ScheduledExecutorService scheduler,
            final ConnectionFactory connectionFactory) {
        super(params);

        this.executor = executor == null ? Executors.newCachedThreadPool() : executor;
        this.scheduler = scheduler == null ? Executors.newSingleThreadScheduledExecutor() : scheduler;
        this.ownsExecutor = executor == null;
        this.ownsScheduler = scheduler == null;

        this.connectionFactory = connectionFactory;
    }

    /**
     * <p>
     * Sends a message through the connection handler.
     * </p>
     * 
     * @param methodName
     *            the name of the remote procedure.
     * @param deflate
     *            the flag passed on to the handler.
     * @param argument
     *            the argument.
     */
    public void sendToStream(final String methodName, final boolean deflate, final Object argument) {
        handler.setParameter(methodName, deflate, argument);
    }

    /**
     * <p>
     * Calls a remote procedure if the connection is established.
     * </p>
     * 
     * @param methodName
     *            the name of the remote procedure.
     * @param resultHandler
     *            the remote result handler.
     * @param arguments
     *            the zero or more arguments for the remote procedure.
     */
    public void sendTyped(final String methodName, final ResultHandler resultHandler, final Object... arguments) {
        // Calls made before the connected state is reached are dropped, and the result handler is
        // never called.
        if (!isConnected()) {
            return;
        }

        handler.call(methodName, resultHandler, arguments);
    }

    /**
     * Calls a remote procedure without waiting for its result.
     */
    public void call(final String methodName, final Object... arguments) {
        sendTyped(methodName, null, arguments);
    }

    /**
     * <p>
     * Closes the connection and shuts down the executors this object created.
     * </p>
     */
    public void disconnect() {
        // Without a prior connect there is nothing to close, but the executors created here are
        // still shut down.
        if (handler != null) {
            handler.close();
        }
        // Executors passed in by the caller are left running; only those created here are shut
        // down.
        if (ownsExecutor && executor != null) {
            executor.shutdown();
        }

        if (ownsScheduler && scheduler != null) {
            scheduler.shutdown();
        }

        executor = null;
        scheduler = null;
    }

    /**
     * <p>
     * Connects to the given URL.
     * </p>
     * 
     * @param url
     *            the application URL to connect.
     * @param arguments
     *            the variable list of arguments.
     */
    @Override
    public void connect(final String url, final Object... arguments) {
        // Protocol, host and port of the URL choose the transport the factory creates.
        final RtmpUri target = RtmpUri.parse(url);

        final com.quanoria.app.uv.downloader.support.client.NetConnection connection = new com.quanoria.app.uv.downloader.support.client.NetConnection();
        connection.setDispatcher(executor);
        connection.setScheduler(scheduler);
        connection.setLogger((Logger)getParams().get(OptionKeys.LOGGER));
        // Assigned before open, so isConnected and getHandler already see the new handler while
        // open runs.
        handler = connection;
        callback = new ConnectionCallbacks(this);
        handler.connect(this, connectionFactory.create(target.protocol, target.host, target.port, getParams()), url, target.getPath(), callback, arguments);
        // The base class connect runs only after the handler has been opened.
        super.connect(url, arguments);
    }

    public boolean isConnected() {
        if (handler == null) {
            return false;
        }

        return handler.getReadyState() == ClientHandler.STATE_CONNECTED;
    }

    /**
     * @return the server version, or null if not connected.
     */
    public String getServerVersion() {
        // Without a connection these return null and false instead of asking the handler.
        return isConnected() ? handler.getUrl() : null;
    }

    public boolean isSecure() {
        return isConnected() ? handler.isSecure() : false;
    }

    public ConnectionInfo getStatistics() {
        return handler.getConnectionInfo();
    }

    public void onClose() {
    }



    public void onMessage(final Object... parameters) {
    }

    static void onRawData(final byte[] data) {
    }

    ClientHandler getHandler() {
        return handler;
    }

}
