/*
 * Builds an offline session from a previously loaded session record and starts it through the
 * controller. Open failures are forwarded to the controller's relay error handling.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.session.RtmpConnection;

/**
 * Opens offline sessions from saved files; values[0] must be the loaded com.quanoria.app.uv.session.Session.
 */
final class RtmpFileSourceListener implements SourceListener {
	final ResearcherController controller;

	public RtmpFileSourceListener(final ResearcherController controller) {
		super();

		this.controller = controller;
	}

	@Override
	public void onSourceOpened(
		final RelayPair relay,
		final RtmpConnection connection,
		final Object... values) {

		// The relay and connection arguments are not used on this path; the relay is read from the
		// loaded record's properties. An empty values array or a value of another type throws
		// before a session id is used.
		final Session session = new Session(
			controller,
			controller.sessionCounter.getAndIncrement(),
			"source.quanoria-rtmp-file",
			(com.quanoria.app.uv.session.Session)values[0]);

		controller.runSessionTask(session);
	}

	@Override
	public void onSourceFailed(
		final RelayPair relay,
		final Exception e) {

		controller.onRelayException(relay, e);
	}
}
