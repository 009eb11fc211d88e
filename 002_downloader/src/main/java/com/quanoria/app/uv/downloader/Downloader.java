package com.quanoria.app.uv.downloader;

import com.quanoria.log.impl.Loggers;
import com.quanoria.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Downloader facade.
 */
public final class Downloader {
	/**
	 * Never null after construction, because both setters replace null with the null logger.
	 */
	Logger logger = null;

	public Downloader() {
		// setDebugMode runs last, so a new instance always ends with the null logger.
		this.setLogger(null);
		this.setDebugMode(false);
	}

	/**
	 * Sets debug mode.
	 * 
	 * @param debug
	 */
	public void setDebugMode(boolean debug) {
		// Replaces any logger set before. Debug logs to the console under "Downloader"; otherwise
		// messages are discarded.
		this.logger = debug ? Loggers.create(0, "Downloader") : Loggers.getNullLogger();
	}

	/**
	 * Associate logger for logging purposes.
	 * 
	 * @param logger
	 */
	private void setLogger(final Logger logger) {
		this.logger = (logger == null) ? Loggers.getNullLogger() : logger;
	}

	/**
	 * Returns a new Future representing pending completion of a download.
	 * 
	 * @param url
	 *            an RTMP URL
	 * @param args
	 *            parameters passed on connect
	 * @param params
	 *            connection parameters
	 * @param customData
	 *            custom data passed to the stream on play
	 * @param outputName
	 *            output name
	 * @return a Future
	 */
	public Future download(final String url, final Object[] args, final Map params, final Object customData, final String outputName) {
		// Each call starts its own thread. The returned task is the Future that callers poll or
		// cancel.
		final DownloadTask downloadTask = new DownloadTask(this, url, args, this.withDefaults(params), customData, outputName);
		final Thread thread = new Thread(downloadTask);
		thread.start();
		return downloadTask;
	}

	/**
	 * Includes default parameters when absent.
	 * 
	 * @param params
	 * @return
	 */
	private Map withDefaults(final Map params) {
		// A caller's map is filled in place and handed to the task, not copied.
		final Map result = (params == null) ? new HashMap() : params;

		// Always overwrites any "logger" entry the caller supplied.
		result.put("logger", this.logger);

		// Seconds. Sizes in bytes: 128 * 1024 = 131072 receive, 16 * 1024 = 16384 send, 512 * 1024
		// = 524288 stream.
		final int defaultSecondsIOTimeout = 75;
		final int defaultReceiveBufferSize = 128 * 1024;
		final int defaultSendBufferSize = 16 * 1024;
		final int defaultFLVTagBufferSize = 512 * 1024;

		// Caller values win. A key mapped to null counts as absent and gets the default.
		this.putIfAbsent(result, "IOTimeout", defaultSecondsIOTimeout);
		this.putIfAbsent(result, "rcvBufSize", defaultReceiveBufferSize);
		this.putIfAbsent(result, "sndBufSize", defaultSendBufferSize);
		this.putIfAbsent(result, "streamBufSize", defaultFLVTagBufferSize);

		return result;
	}

	/**
	 * 
	 * @param map
	 * @param key
	 * @param value
	 */
	private void putIfAbsent(final Map map, final String key, final Object value) {
		if ((map == null) || (map.get(key) != null)) {
			return;
		}

		map.put(key, value);
	}
}
