/*
 * Runs one RTMP download on its own thread and exposes it as a Future that callers poll. run
 * creates a single-thread executor, registers a ConnectionListener that shares this task and its
 * output buffer, connects, then sleeps in 200 ms steps until isDone. Listeners end the download by
 * setting finished, and on success or error they also set result. The get methods poll every 100
 * ms and return a Boolean result, or wrap any other result in an ExecutionException.
 */
package com.quanoria.app.uv.downloader;

import com.quanoria.app.uv.downloader.support.async.AsyncStream;
import com.quanoria.app.uv.downloader.support.rtmp3.RtmpConnection;
import com.quanoria.app.uv.downloader.support.rtmp2.RtmpUri;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Downloading task.
 */
final class DownloadTask implements Runnable, Future {
	final Downloader downloader;
	private AsyncStream buffer = null;
	private final String url;
	private final Object[] args;
	private final Map params;
	private final Object userData;

	ExecutorService executor = null;

	/**
	 * Written by listener threads and read by the polling loops, hence volatile. It holds
	 * Boolean.TRUE after a completed play, an Exception after a rejected connect, and null
	 * otherwise.
	 */
	volatile Object result = null;
	volatile boolean finished = false;
	private boolean cancelled = false;

	/**
	 * 
	 * @param url
	 * @param args
	 * @param params
	 * @param outputName
	 */
	public DownloadTask(final Downloader downloader, final String url, final Object[] args, final Map params, final Object userData, final String outputName) {
		this.downloader = downloader;
		this.url = url;
		this.args = args;
		this.params = params;
		this.userData = userData;

		// Created up front so the listener, the play call and the end-of-download handlers all
		// share one output buffer, which they close when the download ends.
		buffer = new AsyncStream(outputName, 524288, true);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public boolean isDone() {
		return cancelled || (result != null) || finished;
	}

	public boolean cancel(final boolean mayInterruptThread) {
		// Cancelling only flips flags and ignores mayInterruptThread. The run loop notices isDone
		// on its next 200 ms check and then disconnects.
		if (cancelled || finished) {
			return false;
		}

		cancelled = true;
		finished = true;
		return true;
	}

	public Boolean get() throws InterruptedException, ExecutionException {
		while (!isDone()) {
			Thread.sleep(100L); // blocks
		}

		if (cancelled) {
			throw new CancellationException();
		}

		if (result instanceof Boolean) {
			return (Boolean) result;
		} else {
			throw new ExecutionException((Exception) result);
		}
	}

	public Boolean get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		final long start = System.currentTimeMillis();
		final long millis = unit.toMillis(timeout);

		while (!isDone()) {
			Thread.sleep(100L); // blocks

			// The deadline is checked only after each sleep. With a 250 ms timeout, the loop wakes
			// at about 100, 200 and 300 ms and gives up on the third wake.
			if ((System.currentTimeMillis() - start) >= millis) {
				break;
			}
		}

		if (cancelled) {
			throw new CancellationException();
		}

		// A task that finished without a result also reaches this line, so it throws
		// TimeoutException just like an expired wait.
		if (result == null) {
			throw new TimeoutException();
		}

		if (result instanceof Boolean) {
			return (Boolean) result;
		} else {
			throw new ExecutionException((Exception) result);
		}
	}

	public void run() {
		executor = Executors.newSingleThreadExecutor();

		final RtmpConnection connection = new RtmpConnection(params);
		connection.addListener(new ConnectionListener(this, userData, buffer));

		RtmpUri uri = RtmpUri.parse(url);
		// Any protocol name containing 'e', such as rtmpe or rtmpte, becomes plain rtmp with the
		// same host, port and path parts.
		if ((uri.protocol != null) && (uri.protocol.indexOf('e') >= 0)) {
			// convert encrypted protocol name to a non-encrypted one
			uri = new RtmpUri("rtmp", uri.host, uri.port, uri.appName, uri.instance, uri.scope, uri.parameters);
		}
		connection.connect(uri.toString(), args);

		// The exception is swallowed, so an interrupt does not stop this thread from polling.
		while (!isDone()) {
			try {
				Thread.sleep(200L);
			} catch (final Exception e) {
			}
		}

		// Shutdown happens only after the loop ends. shutdownNow interrupts a StreamStartTask that
		// is still running and drops one that is still queued.
		connection.disconnect();

		executor.shutdownNow();
	}
}
