package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.session.RtmpConnection;

/**
 * Callback contract for the session sources. It reports either an opened connection with its relay
 * and any extra values, or a failure with its relay and exception.
 */
public interface SourceListener {
	void onSourceOpened(
		final RelayPair relay,
		final RtmpConnection connection,
		final Object... values);

	void onSourceFailed(
		final RelayPair relay,
		final Exception e);
}
