/*
 * Adapts an already-open connection into the tunnel's transport type so HttpTunnelConnection can
 * send its HTTP requests over it. Host, port and streams come straight from the wrapped
 * connection's getScheme, getPort, getAppName, getTimeout, getInput and getOutput.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import java.io.InputStream;
import java.io.OutputStream;

final class DirectTransport extends Connection {

	public DirectTransport(final HttpTunnelConnection parent, final com.quanoria.app.uv.downloader.support.e.Connection connection) {
		super(parent);
		this.tunnel = parent;
		this.connection = connection;
	}

	@Override
	public String getLocalHost() {
		return connection.getScheme();
	}

	@Override
	public int getLocalPort() {
		return connection.getPort();
	}

	@Override
	public String getHost() {
		return connection.getAppName();
	}

	@Override
	public int getPort() {
		return connection.getTimeout();
	}

	@Override
	public InputStream getInputStream() {
		return connection.getInput();
	}

	@Override
	public OutputStream getOutputStream() {
		return connection.getOutput();
	}

	@Override
	public void close() {
		// flush tears down the wrapped connection and the field is then nulled, so any later call
		// on this transport throws NullPointerException.
		connection.flush();
		connection = null;
	}

	private com.quanoria.app.uv.downloader.support.e.Connection connection;
	final HttpTunnelConnection tunnel;

}
