/*
 * Waits for a session to be usable before adding it to the controller's session map and announcing
 * it. A session counts as usable when it is a file source or its protocol is ready. Otherwise the
 * task reschedules a copy of itself on the controller's scheduler, counting attempts, and closes
 * the session once the retries run out.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.app.uv.researcher.rtmp.event.ViewEvent;

import java.util.concurrent.TimeUnit;

final class ProtocolCheckTask implements Runnable {
	private final Session session;
	private final int attempts;
	final ResearcherController controller;

	public ProtocolCheckTask(final ResearcherController controller, final Session session) {
		this(controller, session, 0);
	}

	public ProtocolCheckTask(
		final ResearcherController controller,
		final Session session,
		final int attempt) {

		super();

		this.controller = controller;
		this.session = session;
		this.attempts = attempt;
	}

	@Override
	public void run() {
		// File sources are registered at once because they have no protocol handshake to wait for.
		if (session.isFileSource() || session.isActive()) {
			// Sessions enter the map only at this point, so one that never becomes ready is never
			// listed.
			controller.sessions.put(this.session.id, this.session);

			controller.fireEvent(ViewEvent.VIEW_CHANGE, ResearcherController.VIEW_WORKSPACE);

			controller.fireEvent(
				AppEvent.SESSION,
				this.session.sessionData,
				ResearcherController.SESSION_START_EVENT,
				true);
		} else {
			// Attempt 0 runs first, and attempts 1 to 5 follow 500 ms apart. If attempt 5, about
			// 2.5 s after the first, still finds no ready protocol, the session is closed, making
			// six checks in all.
			if (this.attempts >= 5) {
				session.close("Protocol is not supported!");
			} else {
				// wait until session protocol becomes ready
				controller.scheduler.schedule(
					new ProtocolCheckTask(controller, session, this.attempts + 1),
					500L,
					TimeUnit.MILLISECONDS);
			}
		}
	}
}
