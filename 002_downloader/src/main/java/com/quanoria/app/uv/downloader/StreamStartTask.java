package com.quanoria.app.uv.downloader;

import com.quanoria.app.uv.downloader.support.rtmp3.ClientSession;
import com.quanoria.app.uv.downloader.support.rtmp3.NetConnection;

class StreamStartTask implements Runnable {
	final NetConnection stream;
	final ConnectionListener task;

	StreamStartTask(final ConnectionListener task, final NetConnection stream) {
		super();
		this.task = task;
		this.stream = stream;
	}

	/**
	 * Runs on the task's single-thread executor, off the connection callback. Plays into the
	 * shared output buffer with the caller's custom data.
	 */
	public void run() {
		final ClientSession session = new ClientSession(stream);
		session.addListener(new NetStatusHandler(this, session));

		session.play(task.buffer, task.userData);
	}
}
