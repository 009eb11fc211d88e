package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.message.Notification;

class FlushTask implements Runnable {
	final SharedObjectSession session;

	FlushTask(final SharedObjectSession session) {
		super();
		this.session = session;
	}

	public void run() {
		// Detached before the callback, so events queued during onFlush open a new batch with its
		// own flush.
		final Notification batch = this.session.pending;
		this.session.pending = null;

		this.session.listener.onFlush(batch);
	}
}
