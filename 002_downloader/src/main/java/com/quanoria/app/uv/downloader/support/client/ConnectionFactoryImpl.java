/*
 * Maps RTMP protocol names, ignoring case, to transports that share one scheduler: rtmp and rtmpe
 * get a socket connection, while rtmpt, rtmps and rtmpte get an HTTP tunnel.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp.HttpTunnelConnection;
import com.quanoria.app.uv.downloader.support.rtmp.SocketConnection;
import com.quanoria.app.uv.downloader.support.e.Connection;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

public final class ConnectionFactoryImpl implements ConnectionFactory {
	private final ScheduledExecutorService scheduler;

	public ConnectionFactoryImpl(final ScheduledExecutorService scheduler) {
		this.scheduler = scheduler;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.client.ConnectionFactory#create(java.lang.String, java.lang.String, int, java.util.Map)
	 */
	public Connection create(final String type, final String host, final int port, final Map params) {
		if ("rtmp".equalsIgnoreCase(type)) {
			return new SocketConnection(this.scheduler, params, host, port);
		} else if ("rtmpt".equalsIgnoreCase(type)) {
			return new HttpTunnelConnection(this.scheduler, params, false, host, port);
		} else if ("rtmps".equalsIgnoreCase(type)) {
			// rtmps differs from rtmpt only by the true flag passed to the tunnel.
			return new HttpTunnelConnection(this.scheduler, params, true, host, port);
		} else if ("rtmpe".equalsIgnoreCase(type)) {
			// Encryption is requested by writing a flag into the caller's params map. That map
			// must be non-null and mutable here, and it keeps the flag afterwards.
			params.put("__use_encryption__", Boolean.TRUE);

			return new SocketConnection(this.scheduler, params, host, port);
		} else if ("rtmpte".equalsIgnoreCase(type)) {
			params.put("__use_encryption__", Boolean.TRUE);

			return new HttpTunnelConnection(this.scheduler, params, false, host, port);
		}

		// Any other name, including null, yields null, which callers must check.
		return null;
	}
}
