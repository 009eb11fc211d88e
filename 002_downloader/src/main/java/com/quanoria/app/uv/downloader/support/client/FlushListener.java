/*
 * Receives each batch of shared object events that FlushTask drains from a session.
 */
package com.quanoria.app.uv.downloader.support.client;

import com.quanoria.rtmp.message.SharedObjectMessage;

public interface FlushListener {
	public void onFlush(SharedObjectMessage batch);
}
