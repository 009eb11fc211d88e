package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.message.Notification;

public interface FlushListener {
	/**
	 * Runs on the scheduler thread with the batch pending at that moment.
	 */
	public void onFlush(Notification batch);
}
