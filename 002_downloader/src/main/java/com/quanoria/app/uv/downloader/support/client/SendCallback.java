/*
 * Passes a shared object's flush on to the connection: each flushed message is sent by
 * NetConnection.sendMessage, which reports failures to the stored callback.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.rtmp.message.SharedObjectMessage;

/**
 * Sends Rtmp notification.
 *
 */
class SendCallback implements FlushListener {

	final NetConnection owner;
	final ConnectionCallback callback;

	SendCallback(final NetConnection owner, final ConnectionCallback callback) {
		this.owner = owner;
		this.callback = callback;
	}

	public void onFlush(final SharedObjectMessage event) {
		owner.sendMessage(event, callback);
	}
}
