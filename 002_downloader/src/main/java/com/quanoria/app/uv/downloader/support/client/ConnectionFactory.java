/*
 * Builds a transport Connection for a protocol name, host, port and connection parameters.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.e.Connection;

import java.util.Map;

/**
 * Creates connections by protocol name.
 */
public interface ConnectionFactory {
	public Connection create(String type, String host, int port, Map params);
}
