package com.quanoria.app.uv.downloader.support.rtmp;

import com.quanoria.app.uv.downloader.support.e.StreamListener;
import com.quanoria.app.uv.downloader.support.s.Rc4Cipher;
import com.quanoria.app.uv.downloader.support.io.TransformInputStream;

import java.io.EOFException;
import java.io.InputStream;

/**
 * Poll task receives commands from the remote service (over HTTP tunnel).
 */
final class PollTask implements Runnable {

	/**
	 * How long the rest of a reply may keep away, in ms: as long as the tunnel's handshake waits
	 * for each of its replies.
	 */
	private static final int REPLY_TIMEOUT = 30000;

	public PollTask(final HttpTunnelConnection parent, final StreamListener handler) {
		this.tunnel = parent;
		this.handler = handler;
	}

	public void setEncryption(final Rc4Cipher encryption) {
		this.encryption = encryption;
	}

	public void run() {

		try {

			final InputStream in = tunnel.transport.getInputStream();

			final int available = in.available();
			if (available > 0) do {
				// read number of actual data bytes
				int length = tunnel.readChunkHeader(in);
				// a reply without data still lets the listener send what it has queued
				if (length == 0) {
					handler.onData(in, 0);
				}
				// read data
				long lastData = System.currentTimeMillis();
				while (length > 0) {
					int amount = 0;
					try {
						amount = Math.min(in.available(), length);
					} catch (Exception e) {
						// skip
					}
					if (amount > 0) {
						handler.onData(encryption == null ? in : new TransformInputStream(in, encryption), amount);
						length -= amount;
						lastData = System.currentTimeMillis();
					} else if (System.currentTimeMillis() - lastData > REPLY_TIMEOUT) {
						// the tunnel closed or stalled in the middle of a reply
						throw new EOFException(length + " bytes of a reply did not arrive");
					} else {
						try {
							Thread.sleep(2);
						} catch (Exception e) {
							// skip
						}
					}
				}
			} while (in.available() > 0); // every reply waiting is read in this run
			else {
				// notify the listener that no data is available
				handler.onData(in, 0);
			}
			// send idle once the poll deadline has passed
			if (System.currentTimeMillis() > tunnel.deadline) {
				tunnel.sendIdle();
			}

		} catch (Exception e) {
			// the tunnel is broken: report the end, as AvailableReporter does for a closed socket,
			// and stop this periodic task
			handler.onEnd();
			throw new RuntimeException(e);
		}
	}

	private Rc4Cipher encryption;

	private final StreamListener handler;

	final HttpTunnelConnection tunnel;

}
