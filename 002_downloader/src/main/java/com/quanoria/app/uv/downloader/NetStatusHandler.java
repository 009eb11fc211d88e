/*
 * Watches the playing stream's status. A stop or unpublish code ends the download successfully: it
 * detaches listeners, closes the output buffer, and sets result to TRUE before finished. Other
 * codes are only logged.
 */
package com.quanoria.app.uv.downloader;

import com.quanoria.app.uv.downloader.support.rtmp3.ClientSession;
import com.quanoria.app.uv.downloader.support.rtmp3.NetStream;
import com.quanoria.app.uv.downloader.support.rtmp3.NoOpStreamStatusListener;

import java.util.Map;

class NetStatusHandler extends NoOpStreamStatusListener {
	final ClientSession stream;
	final StreamStartTask task;

	NetStatusHandler(final StreamStartTask task, final ClientSession stream) {
		super();
		this.task = task;
		this.stream = stream;
	}

	@Override
	public void onNetStatus(final NetStream stream, final Map status) {
		task.listener.task.downloader.logger.log(0, "NetStream#onNetStatus: " + status, null);

		final String code = (String) status.get("code");
		if ("NetStream.Play.Start".equals(code)) {
			// nothing to do
		} else if ("NetStream.Play.Stop".equals(code) || "NetStream.Unpublish.Success".equals(code)) {
			// Listeners are cleared before the buffer closes, so later stream events do not reach
			// this handler.
			this.stream.removeAllListeners();

			this.task.listener.buffer.close();

			// result is set before finished, so a poller that sees the task done finds the
			// Boolean.
			task.listener.task.result = Boolean.TRUE;
			this.task.listener.task.finished = true;
		}
	}
}
