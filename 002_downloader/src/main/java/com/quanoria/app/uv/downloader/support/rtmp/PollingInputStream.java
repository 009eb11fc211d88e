package com.quanoria.app.uv.downloader.support.rtmp;

import java.io.IOException;
import java.io.InputStream;

final class PollingInputStream extends java.io.InputStream {
	private InputStream stream = null;
	private long lastPollTime = 0;

	public PollingInputStream(final HttpTunnelConnection parent) {
		this.tunnel = parent;
	}

	@Override
	public int available() throws IOException {
		final InputStream stream = tunnel.transport.getInputStream();
		final int available = stream.available();
		if (available > 0) {
			final int length = tunnel.readChunkHeader(stream);
			this.stream = stream;
			return length;
		}

		// check if idle message should be sent
		final long time = System.currentTimeMillis();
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
		return stream.read();
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		return stream.read(b, off, len);
	}

	final HttpTunnelConnection tunnel;

}
