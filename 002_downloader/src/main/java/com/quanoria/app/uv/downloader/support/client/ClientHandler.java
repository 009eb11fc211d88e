/*
 * Contract between the connection classes and a protocol client. It covers connecting over a
 * transport Connection, RPC calls with result handlers, stream creation and per-stream commands
 * such as publish, play, pause, seek and media sends, and shared object operations. Ready state is
 * reported as one of the byte STATE_ constants. AbstractClient stores that state, and subclasses
 * change it through setState.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionInfo;
import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionStatistics;
import com.quanoria.app.uv.downloader.support.rtmp3.NetConnection;
import com.quanoria.app.uv.downloader.support.rtmp3.NetStream;
import com.quanoria.app.uv.downloader.support.rtmp3.SharedObject;
import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.rtmp2.ResultHandler;
import com.quanoria.app.uv.downloader.support.e.Connection;

import java.util.Map;

public interface ClientHandler {
	/**
	 * The states are byte constants from 0 to 5, widened to int by getReadyState.
	 */
	public static final byte STATE_INITIAL = 0;
	public static final byte STATE_CONNECTING = 1;
	public static final byte STATE_HANDSHAKE = 2;
	/**
	 * Set when the connect result code is NetConnection.Connect.Success.
	 */
	public static final byte STATE_CONNECTED = 3;
	public static final byte STATE_FAILED = 4;
	/**
	 * Initial state of {@link AbstractClient}; also set when connecting fails.
	 */
	public static final byte STATE_CLOSED = 5;

	/**
	 * Returns the connection state.
	 * 
	 * @return one of the STATE_ constants
	 */
	public int getReadyState();

	/**
	 * Returns URL of the connection.
	 * 
	 * @return the url
	 */
	public String getUrl();

	/**
	 * Returns whether the connection is secure.
	 * 
	 * @return the secure
	 */
	public boolean isSecure();

	/**
	 * 
	 * @param key
	 * @param merge
	 * @param value
	 */
	public void setParameter(String key, boolean merge, Object value);

	public ConnectionInfo getConnectionInfo();

	/**
	 * Takes the transport Connection and a ConnectionCallback for the outcome. ConnectHandler sets
	 * STATE_CONNECTED or STATE_CLOSED from the reply code and then notifies that callback.
	 */
	public void connect(NetConnection connection, Connection csm, String protocol, String instance, ConnectionCallback responder, Object... options);

	public void call(String action, ResultHandler responder, Object... args);

	public void close();

	/**
	 * The stream id arrives asynchronously. StreamCreatedHandler binds a StreamInfo to the stream
	 * only when the server returns an Integer id.
	 */
	public void createStream(NetConnection connection, NetStream stream, ConnectionCallback responder);

	public void publish(NetStream descriptor, String name, String mode);

	public void sendAudio(NetStream descriptor, MediaData packet);

	public void sendVideo(NetStream descriptor, MediaData packet);

	public void sendData(NetStream descriptor, MediaData packet);

	public void callStream(NetStream descriptor, String action, Object... arguments);

	/**
	 * Streams are addressed by their NetStream object rather than by a numeric id.
	 */
	public void play(NetStream descriptor, ConnectionStatistics statistics, Object... arguments);

	public void pauseStream(NetStream descriptor);

	public void resumeStream(NetStream descriptor);

	public void receiveAudio(NetStream descriptor, boolean flag);

	public void receiveVideo(NetStream descriptor, boolean flag);

	public void seek(NetStream descriptor, double offset);

	public void closeStream(NetStream descriptor);

	public void openSharedObject(NetConnection connection, SharedObject sharedObject, String data, ConnectionCallback source);

	public void putSharedObjectAttribute(SharedObject sharedObject, String key, Object value);

	public Map getSharedObjectData(SharedObject sharedObject);

	public int getSharedObjectState(SharedObject sharedObject);

	public void notifySharedObject(SharedObject sharedObject, String target, Object... data);

	public void closeSharedObject(SharedObject sharedObject);
}
