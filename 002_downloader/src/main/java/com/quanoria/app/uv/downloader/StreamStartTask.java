package com.quanoria.app.uv.downloader;

import com.quanoria.app.uv.downloader.support.rtmp3.ClientSession;
import com.quanoria.app.uv.downloader.support.rtmp3.NetConnection;

class StreamStartTask implements Runnable {
	final NetConnection connection;
	final ConnectionListener task;

	StreamStartTask(final ConnectionListener task, final NetConnection connection) {
		super();
		this.task = task;
		this.connection = connection;
	}

	/**
	 * Runs on the task's single-thread executor, off the connection callback. Plays into the
	 * shared output buffer with the caller's custom data.
	 */
	public void run() {
		final ClientSession session = new ClientSession(connection);
		session.addListener(new NetStatusHandler(this, session));

		session.play(task.buffer, task.userData);
	}
}
