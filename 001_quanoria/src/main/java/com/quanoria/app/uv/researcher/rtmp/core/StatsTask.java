package com.quanoria.app.uv.researcher.rtmp.core;

/**
 * One poll step for a live session: it records a connection snapshot into the session's metrics.
 */
class StatsTask implements Runnable {
	final Session session;

	StatsTask(final Session session) {
		super();

		this.session = session;
	}

	@Override
	public void run() {
		final long time = System.currentTimeMillis();
		// The same timestamp is used for the snapshot and the sample so they line up. The session
		// must have a connection, so this task is only scheduled for live sessions.
		session.sessionData.recordSample(time, session.connection.snapshotAt(time));
	}
}
