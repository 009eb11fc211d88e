package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp3.NetStream;
import com.quanoria.app.uv.downloader.support.rtmp2.ResultHandler;

import java.util.Map;

final class StreamCreatedHandler implements ResultHandler {
	final NetConnection connection;
	private final NetStream stream;
	private final ConnectionCallback listener;

	/**
	 * 
	 * @param connection
	 * @param stream
	 * @param listener
	 */
	public StreamCreatedHandler(final NetConnection connection, final NetStream stream, final ConnectionCallback listener) {
		this.connection = connection;
		this.stream = stream;
		this.listener = listener;
	}

	/**
	 * 
	 * @param data
	 *            an integer containing the established stream identifier
	 */
	public void onResult(final Object data) {
		// Only an Integer id is accepted. Anything else is logged at level 3, and the stream stays
		// without info.
		if (data instanceof Integer) {
			final Integer id = (Integer) data;

			// Keeps both a local id from the client's counter and the server's id. The stream must
			// extend ClientBase, or the cast below throws.
			final StreamInfo info = new StreamInfo(this.connection.streamIdCounter.getAndIncrement(), id.intValue(), this.stream, this.listener);

			// Registered before the stream gets its info: play waits for that info and then sends
			// "play", and the server's replies look the stream up in streams.
			this.connection.streams.add(info);
			((ClientBase) this.stream).setStream(info);
		} else {
			this.connection.log(3, "Invalid result for 'createStream' action : " + data, null);
		}
	}

	/**
	 * 
	 * @param data
	 */
	public void onMetaData(final Map data) {
		this.listener.onMetaData(data);
	}
}
