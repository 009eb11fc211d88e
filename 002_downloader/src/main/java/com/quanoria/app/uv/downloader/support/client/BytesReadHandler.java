/*
 * Answers byte-count notifications by sending an acknowledgement with the received total over the
 * connection's RTMP link. If sending throws, the connection is failed through its connect
 * callback, with a message naming the count.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.e.ByteCountAdapter;


final class BytesReadHandler extends ByteCountAdapter {
	final NetConnection connection;

	/**
	 * 
	 * @param connection
	 */
	public BytesReadHandler(final NetConnection connection) {
		super();
		this.connection = connection;
	}

	/**
	 * 
	 * @param bytesRead
	 */
	@Override
	public void onBytesRead(final long bytesRead) {
		try {
			this.connection.rtmpConnection.sendAcknowledgement(bytesRead);
		} catch (final Exception e) {
			this.connection.fail(this.connection.connectCallback, "Failed to send 'bytes read' " + bytesRead + " event!", e);
		}
	}
}
