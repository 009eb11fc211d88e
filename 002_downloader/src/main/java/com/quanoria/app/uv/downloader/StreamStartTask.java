/*
 * Runs on the download task's executor after a successful connect. It opens a ClientSession on the
 * connection, attaches a NetStatusHandler to detect the end of playback, then plays into the
 * listener's shared buffer with the caller's user data.
 */
package com.quanoria.app.uv.downloader;

import com.quanoria.app.uv.downloader.support.rtmp3.ClientSession;
import com.quanoria.app.uv.downloader.support.rtmp3.NetConnection;

class StreamStartTask implements Runnable {
	final NetConnection connection;
	final ConnectionListener listener;

	StreamStartTask(final ConnectionListener listener, final NetConnection connection) {
		super();
		this.listener = listener;
		this.connection = connection;
	}

	public void run() {
		final ClientSession session = new ClientSession(connection);
		// The handler is attached before play is called.
		session.addListener(new NetStatusHandler(this, session));

		session.play(listener.buffer, listener.userData);
	}
}
