/*
 * Reacts to connection events for one DownloadTask. A successful connect hands the connection to a
 * StreamStartTask on the task's executor. Every other outcome closes the shared output buffer and
 * marks the task finished, so the polling loop in DownloadTask.run stops and disconnects. An
 * unrecognized connect code also stores an exception as the task's result.
 */
package com.quanoria.app.uv.downloader;

import com.quanoria.app.uv.downloader.support.async.AsyncStream;
import com.quanoria.app.uv.downloader.support.rtmp3.NetConnection;
import com.quanoria.app.uv.downloader.support.rtmp3.NoOpConnectionListener;

import java.util.Map;

class ConnectionListener extends NoOpConnectionListener {
	AsyncStream buffer = null;
	Object userData = null;
	final DownloadTask task;

	/**
	 * 
	 * @param task
	 * @param userData
	 * @param buffer
	 */
	public ConnectionListener(final DownloadTask task, final Object userData, final AsyncStream buffer) {
		super();
		this.task = task;
		this.buffer = buffer;
		this.userData = userData;
	}

	@Override
	public void onFailure(final NetConnection connection, final String reason, final Exception exception) {
		task.downloader.logger.log(0, "NetConnection#onAsyncError: " + reason, exception);

		buffer.close();
		task.finished = true;
	}

	@Override
	public void onStatus(final NetConnection connection, final String reason) {
		task.downloader.logger.log(0, "NetConnection#onIOError: " + reason, null);
		buffer.close();

		task.finished = true;
	}

	@Override
	public void onResult(final NetConnection connection, final Map status) {
		task.downloader.logger.log(0, "NetConnection#onNetStatus: " + status, null);

		final Object code = status.get("code");
		if ("NetConnection.Connect.Success".equals(code)) {
			// Playback starts on the task's single-thread executor, not on the callback thread.
			// DownloadTask.run assigns executor before calling connect, so it is set when this
			// runs.
			task.executor.execute(new StreamStartTask(this, connection));
		} else if ("NetConnection.Connect.Closed".equals(code)) {
			// A close is treated as a plain end: result stays null and only finished is set.
			buffer.close();

			task.finished = true;
		} else {
			// Example: a status whose code is NetConnection.Connect.Rejected lands here. Its
			// description becomes the message of the exception that get wraps in an
			// ExecutionException.
			task.result = new Exception((String) status.get("description"));
			buffer.close();
			task.finished = true;
		}
	}
}
