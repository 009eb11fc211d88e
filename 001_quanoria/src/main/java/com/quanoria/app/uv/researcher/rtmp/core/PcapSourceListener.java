/*
 * Creates a session for each connection opened from a pcap capture file and starts it through the
 * controller. Open failures go to the controller's relay error handling.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.session.RtmpConnection;

final class PcapSourceListener implements SourceListener {
	final ResearcherController controller;

	public PcapSourceListener(final ResearcherController controller) {
		super();

		this.controller = controller;
	}

	@Override
	public void onSourceOpened(
		final RelayPair relay,
		final RtmpConnection connection,
		final Object... values) {

		// getAndIncrement gives each new session a distinct id. The null buffer size and the
		// "source.pcap-file" tag mean the session attaches with the flag set to true, because only
		// "source.sniffer" clears it.
		final Session session = new Session(
			controller,
			controller.sessionCounter.getAndIncrement(),
			relay,
			connection,
			null,
			"source.pcap-file");

		controller.runSessionTask(session);
	}

	@Override
	public void onSourceFailed(
		final RelayPair relay,
		final Exception e) {

		controller.onRelayException(relay, e);
	}
}
