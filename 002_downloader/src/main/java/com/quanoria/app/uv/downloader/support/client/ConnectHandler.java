/*
 * Handles the reply to the connect call. It sets the connection to STATE_CONNECTED when the reply
 * code is NetConnection.Connect.Success, or to STATE_CLOSED for any other code. It then passes the
 * reply map to the connect callback.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.amf.encode.AmfValues;
import com.quanoria.app.uv.downloader.support.rtmp2.ResultHandler;

import java.util.Map;

final class ConnectHandler implements ResultHandler {
	final NetConnection connection;

	/**
	 * 
	 * @param connection
	 */
	public ConnectHandler(final NetConnection connection) {
		this.connection = connection;
	}

	/**
	 * 
	 * @param data
	 */
	public void onResult(final Object data) {
		// The AMF reply is turned into a Map so its code entry can be read.
		final Map map = AmfValues.toMap(data);

		if ("NetConnection.Connect.Success".equals(map.get("code"))) {
			this.connection.setState(ClientHandler.STATE_CONNECTED);
		} else {
			this.connection.setState(ClientHandler.STATE_CLOSED);
		}

		// The callback is notified in both cases, after the state change, so it sees the new
		// state.
		this.connection.connectCallback.onMetaData(map);
	}

	/**
	 * 
	 * @param data
	 */
	public void onMetaData(final Map data) {
		this.connection.connectCallback.onMetaData(data);
	}
}
