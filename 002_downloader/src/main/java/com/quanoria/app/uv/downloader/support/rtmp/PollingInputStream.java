/*
 * Reads RTMP data out of tunnel replies for a caller that checks available() before reading.
 * available reads the next reply's header when the transport has bytes and returns its data
 * length, and read only returns bytes of that reply. While nothing arrives, available sends idle
 * requests at most every 40 ms.
 */
package com.quanoria.app.uv.downloader.support.rtmp;

import java.io.IOException;
import java.io.InputStream;

final class PollingInputStream extends java.io.InputStream {
	private InputStream stream = null;
	private long lastPollTime = 0;
	/** Body bytes of the current reply not read yet; its header is read only once they are. */
	private int remaining = 0;

	public PollingInputStream(final HttpTunnelConnection parent) {
		this.tunnel = parent;
	}

	@Override
	public int available() throws IOException {
		if (remaining > 0) {
			return remaining;
		}
		final InputStream stream = tunnel.transport.getInputStream();
		final int available = stream.available();
		if (available > 0) {
			remaining = tunnel.readChunkHeader(stream);
			this.stream = stream;
			return remaining;
		}

		// check if idle message should be sent
		final long time = System.currentTimeMillis();
		// The first empty check only starts the clock, so an idle goes out at an empty check at
		// least 40 ms later.
		if (lastPollTime == 0) {
			lastPollTime = time;
		} else {
			if (time - lastPollTime >= 40) {
				lastPollTime = time;
				tunnel.sendIdle();
			}
		}

		return 0;
	}

	@Override
	public int read() throws IOException {
		// stream is set only by available, so read before any header has been read throws
		// NullPointerException.
		remaining--;
		return stream.read();
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		final int n = stream.read(b, off, Math.min(len, remaining));
		remaining -= Math.max(n, 0);
		return n;
	}

	final HttpTunnelConnection tunnel;

}
