/*
 * Implements every ConnectionCallback method with an empty body. A subclass overrides only the
 * events it needs, and the rest are ignored.
 */
package com.quanoria.app.uv.downloader.support.client;

import java.util.List;
import java.util.Map;

/**
 * No-op implementation of {@link ConnectionCallback}.
 */
public class NoOpResponder implements ConnectionCallback {
	public void onError(final String name, final Exception e) {
	}

	/* (non-Javadoc)
	 * @see com.quanoria.app.uv.downloader.support.client.ConnectionCallback#onStatus(java.lang.String)
	 */
	public void onStatus(final String message) {
	}

	public void onMetaData(final Map metaData) {
	}

	public void onSharedObject(final Map message) {
	}

	public void onProperties(final Map properties) {
	}

	public void onResult(final Map status) {
	}

	/**
	 * SharedObjectSession.process delivers its change lists here, so a plain NoOpResponder drops
	 * them.
	 */
	public /* Override */void onPlaylist(final List changes) {
	}

	public /* Override */void onBytesRead(final long bytesRead) {
	}

	public /* Override */void onClientBandwidth(final int bandwidth) {
	}

	public /* Override */void onServerBandwidth(final int bandwidth) {
	}
}
