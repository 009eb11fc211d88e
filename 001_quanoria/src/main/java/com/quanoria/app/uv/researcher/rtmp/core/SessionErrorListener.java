/*
 * Sends connection errors for a session to its owner's logger at level 2, with the exception and
 * no extra values.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.ErrorListener;

final class SessionErrorListener implements ErrorListener {
	final Session session;

	public SessionErrorListener(final Session session) {
		super();

		this.session = session;
	}

	@Override
	public void onError(
		final String message,
		final Exception e) {

		session.owner.log.log(2, message, e);
	}
}
