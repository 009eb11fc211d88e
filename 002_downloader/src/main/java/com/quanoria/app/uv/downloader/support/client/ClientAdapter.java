package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.app.uv.downloader.support.rtmp3.ConnectionStatistics;
import com.quanoria.app.uv.downloader.support.rtmp3.FrameDispatcher;
import com.quanoria.app.uv.downloader.support.rtmp3.ListenerSupport;

/**
 * No-op stream implementation.
 */
public class ClientAdapter extends ClientBase {

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#getRate()
	 */
	public /* Override */ double getRate() {
		// Rate, byte and position figures here are always zero; nothing is counted.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#createNetConnection()
	 */
	public /* Override */ com.quanoria.stream.StreamInfo createNetConnection() {
		// Returns a fresh state object on every call; nothing is cached.
		return new com.quanoria.stream.StreamInfo();
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#getBytesIn()
	 */
	public /* Override */ long getBytesIn() {
		// Byte counters stay zero, so statistics built from this stream show no traffic.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#getBytesOut()
	 */
	public /* Override */ long getBytesOut() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#getAverageRate()
	 */
	public /* Override */ double getAverageRate() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#getPeakRate()
	 */
	public /* Override */ double getPeakRate() {
		// Peak and average rates are constant zero, matching getRate.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#reset()
	 */
	public /* Override */ void reset() {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#onFrame(com.quanoria.app.uv.downloader.support.rtmp3.FrameDispatcher, int)
	 */
	public /* Override */ void onFrame(FrameDispatcher dispatcher, int bytesLeft) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#play(com.quanoria.app.uv.downloader.support.rtmp3.ConnectionStatistics, java.lang.Object[])
	 */
	public /* Override */ void play(ConnectionStatistics stats, Object... options) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#setProperty(java.lang.String, java.lang.String)
	 */
	public /* Override */ void setProperty(String name, String value) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#setPaused(boolean)
	 */
	public /* Override */ void setPaused(boolean value) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#setMuted(boolean)
	 */
	public /* Override */ void setMuted(boolean value) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#close()
	 */
	public /* Override */ void close() {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#getPosition()
	 */
	public /* Override */ double getPosition() {
		// Position is always zero, and setPosition does not change it.
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#setPosition(double)
	 */
	public /* Override */ void setPosition(double position) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#invoke(java.lang.String, java.lang.Object[])
	 */
	public /* Override */ void invoke(String method, Object... args) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#release()
	 */
	public /* Override */ void release() {
	}

	public /* Override */ void start() {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.rtmp3.NetStream#setListenerSupport(com.quanoria.app.uv.downloader.support.rtmp3.ListenerSupport)
	 */
	public /* Override */ void setListenerSupport(ListenerSupport listenerSupport) {
	}
}
