/*
 * Replies to a command invoked by the remote side. On success it sends _result with the returned
 * data. On failure it logs the method and its arguments and sends _error built as
 * NetConnection.Call.Failed. Both replies reuse the invocation's invokeId.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.amf.encode.AmfValues;
import com.quanoria.app.uv.downloader.support.callback.Callback;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.app.uv.downloader.support.protocol.ConnectParams;

import java.util.Arrays;

final class InvokeResponder implements Callback {
	private final CommandMessage invocation;
	final NetConnection connection;

	/**
	 * 
	 * @param connection
	 * @param invocation
	 */
	public InvokeResponder(final NetConnection connection, final CommandMessage invocation) {
		this.connection = connection;
		this.invocation = invocation;
	}

	/**
	 * 
	 * @param e
	 */
	public void onFailure(final Exception e) {
		this.connection.log(3, "Method " + this.invocation.name + Arrays.toString(AmfValues.concat(this.invocation.commandObject, this.invocation.arguments)) + " invocation exception!", e);

		// For invokeId 0 only the log entry is made and no _error is sent.
		if (this.invocation.invokeId == 0) {
			return;
		}

		this.connection.sendCommand(this.invocation.invokeId, 0, 0, "_error", null, ConnectParams.buildError("NetConnection.Call.Failed", "Not found"), null);
	}

	/**
	 * 
	 * @param data
	 */
	public void onSuccess(final Object data) {
		// As in onFailure, an invokeId of 0 sends nothing.
		if (this.invocation.invokeId == 0) {
			return;
		}

		this.connection.sendCommand(this.invocation.invokeId, 0, 0, "_result", null, data, null);
	}
}
