/*
 * Creates a session for each connection captured by the sniffer and starts it through the
 * controller. Open failures are forwarded to the controller's relay error handling.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.session.RtmpConnection;

final class SnifferListener implements SourceListener {
	final ResearcherController controller;

	public SnifferListener(final ResearcherController controller) {
		super();

		this.controller = controller;
	}

	@Override
	public void onSourceOpened(
		final RelayPair relay,
		final RtmpConnection connection,
		final Object... values) {

		// The "source.sniffer" tag is the only one that makes Session attach the connection with
		// the flag set to false; no buffer size is given.
		final Session session = new Session(
			controller,
			controller.sessionCounter.getAndIncrement(),
			relay,
			connection,
			null,
			"source.sniffer");

		controller.runSessionTask(session);
	}

	@Override
	public void onSourceFailed(
		final RelayPair relay,
		final Exception e) {

		controller.onRelayException(relay, e);
	}
}
