/*
 * Scheduled when a session starts a new batch. It detaches the pending message so later events
 * open a fresh batch, then hands the detached batch to the listener.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.rtmp.message.SharedObjectMessage;

class FlushTask implements Runnable {
	final SharedObjectSession session;

	FlushTask(final SharedObjectSession session) {
		super();
		this.session = session;
	}

	public void run() {
		final SharedObjectMessage batch = this.session.pending;
		this.session.pending = null;

		this.session.listener.onFlush(batch);
	}
}
