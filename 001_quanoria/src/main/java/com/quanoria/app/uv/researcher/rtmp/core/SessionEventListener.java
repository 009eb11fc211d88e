/*
 * Listens to a session's metric events and passes closes and unknown events on to the owning
 * controller. All other event types are ignored.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.EventType;
import com.quanoria.event.EventSignature;
import com.quanoria.event.NullListener;

final class SessionEventListener extends NullListener {
	final Session session;

	public SessionEventListener(final Session session) {
		super();

		this.session = session;
	}

	@Override
	public void handleEvent(
		final EventSignature type,
		final Object... values) {

		switch ((EventType)type) {
		case CLOSE:
			// cancel(true) may interrupt a poll in progress, so no sample is recorded after the
			// close. The owner is then given the close reason from values[0].
			session.pollFuture.cancel(true);

			session.owner.onSessionClosed(this.session, values[0]);
			break;
		case UNKNOWN_EVENT:
			session.owner.onUnknownEvent((Event)values[0]);
			break;
		}
	}
}
