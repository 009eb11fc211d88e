/*
 * Creates a session for each connection opened through a relay and starts it via the controller.
 * The buffer size comes from the workspace bandwidth list at the index stored in preferences. Open
 * failures are passed to the controller's relay error handling.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.settings.SessionSetting;
import com.quanoria.app.uv.session.RtmpConnection;

final class RelaySourceListener implements SourceListener {
	final ResearcherController controller;

	public RelaySourceListener(final ResearcherController controller) {
		super();

		this.controller = controller;
	}

	@Override
	public void onSourceOpened(
		final RelayPair relay,
		final RtmpConnection connection,
		final Object... values) {

		// For example, a stored index of 2 picks the third bandwidth entry. An index outside the
		// array throws before any session is built, although the counter has already advanced.
		final Session session = new Session(
			controller,
			controller.sessionCounter.getAndIncrement(),
			relay,
			connection,
			controller.workspace.getBandwidths()[
				controller.preferences.getInt(SessionSetting.SESSION_BANDWIDTH_INDEX)],
			"source.relay");

		controller.runSessionTask(session);
	}

	@Override
	public void onSourceFailed(
		final RelayPair relay,
		final Exception e) {

		controller.onRelayException(relay, e);
	}
}
