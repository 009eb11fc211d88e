/*
 * Wraps a session's poll task and enforces a one-minute session limit. After each poll, a session
 * longer than 60000 ms is closed with an EvaluationLimitation notice. The same notice is then
 * broadcast through the owning controller.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;

class EvaluationTimerTask implements Runnable {
	final Runnable task;
	final Session session;

	EvaluationTimerTask(
		final Session session,
		final Runnable task) {

		super();

		this.session = session;
		this.task = task;
	}

	@Override
	public void run() {
		task.run();

		// The comparison is strict: 60000 ms keeps running, while 60001 ms closes the session.
		if (session.getDuration() > 60000) {
			final EvaluationLimitation notice = new EvaluationLimitation("");

			session.close(notice);

			session.owner.fireEvent(AppEvent.EVALUATION_VERSION_LIMITATION_NOTIFICATION, notice);
		}
	}
}
