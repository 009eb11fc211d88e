/*
 * Joins one RTMP connection, or one loaded offline record, to a StreamContext that holds its
 * variables and metrics. The live constructor wires the metric and error listeners, attaches the
 * connection, and starts a fixed-rate poll on the owner's scheduler. The offline constructor does
 * none of the connection or polling work. close, the poll period clamp and the evaluation wrapper
 * all depend on whether connection is null, which is how file sources are told apart.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.app.uv.session.RtmpConnection;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.settings.SessionSetting;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

final class Session {
	public final int id;
	public final RelayPair relay;
	public final RtmpConnection connection;
	public final StreamContext sessionData;
	/**
	 * Stays null for offline sessions; for live ones it is set at the end of the constructor and
	 * cancelled by close or by the CLOSE event.
	 */
	ScheduledFuture<?> pollFuture;
	final ResearcherController owner;

	public Session(
		final ResearcherController controller,
		final int id,
		final RelayPair relay,
		final RtmpConnection connection,
		final BufferSize bufferSize,
		final String source) {

		super();

		this.owner = controller;
		this.pollFuture = null;
		this.id = id;
		this.relay = relay;
		// The first StreamContext argument is null here, while the offline constructor passes the
		// loaded record instead.
		this.sessionData = new StreamContext(null, bufferSize);
		this.connection = connection;

		this.sessionData.getVariables().put("id", id);
		this.sessionData.getVariables().put("relay", relay);
		this.sessionData.getVariables().put("source", source);

		this.sessionData.getMetrics().addListener(
			null,
			new SessionEventListener(this));

		// listen to connection errors
		this.connection.setListener(new SessionErrorListener(this));

		// The second argument is false only for the sniffer source and true for relay and pcap
		// sources.
		this.connection.attach(
			this.sessionData,
			!"source.sniffer".equals(source));

		final int pollPeriod = getPollPeriod();

		// Polling is started last, after listeners and attachment are in place. The first run
		// happens one full period after construction.
		this.pollFuture = owner.scheduler.scheduleAtFixedRate(
			createPollTask(),
			pollPeriod,
			pollPeriod,
			TimeUnit.MILLISECONDS);
	}

	public Session(
		final ResearcherController controller,
		final int id,
		final String source,
		final com.quanoria.app.uv.session.Session session) {

		super();

		this.owner = controller;
		this.pollFuture = null;
		this.id = id;
		// The relay is cast from the record's "relay" property; a value of another type throws a
		// ClassCastException here.
		this.relay = (RelayPair)session.getProperties().get("relay");
		this.sessionData = new StreamContext(prepareLoadedSession(session));
		this.connection = null; // offline session

		this.sessionData.getVariables().put("id", id);
		this.sessionData.getVariables().put("source", source);

		this.sessionData.getMetrics().addListener(
			null,
			new SessionEventListener(this));
	}

	/**
	 * @return session metadata
	 */
	public com.quanoria.app.uv.session.Session getMetadata() {
		return this.sessionData.getSession();
	}

	public long getDuration() {
		return this.sessionData.getDuration();
	}

	public boolean isFileSource() {
		return this.connection == null;
	}

	public boolean isActive() {
		// Offline sessions are never active; ProtocolCheckTask accepts them through isFileSource
		// instead.
		return this.connection == null ? false : this.connection.isProtocolReady();
	}

	public void close(final Object closeReason) {
		// connection can be null
		if (this.connection != null && this.connection.isOpen()) {
			if (this.pollFuture != null) {
				// cancel(false) lets a poll already in progress finish before the connection is
				// closed.
				this.pollFuture.cancel(false);
			}

			this.connection.close(closeReason);
		}
	}

	private int getPollPeriod() {
		final int pollPeriod = owner.preferences.getInt(SessionSetting.SESSION_PROTOCOL_INFO_SNAPSHOT_PERIOD);

		// The preference is clamped to the range 1000 to 60000 ms. For example, 500 becomes 1000,
		// 90000 becomes 60000, and 5000 is kept.
		if (pollPeriod < 1000) {
			return 1000;
		} else {
			if (pollPeriod > 60000) {
				return 60000;
			} else {
				return pollPeriod;
			}
		}
	}

	private Runnable createPollTask() {
		// poll metric data through connection snapshot
		final Runnable runnable = new StatsTask(this);

		// Only evaluation builds wrap the stats poll in the one-minute limit check.
		if (!owner.isEvaluationVersion()) {
			return runnable;
		} // else

		return new EvaluationTimerTask(this, runnable);
	}

	/**
	 * @param sessionData session properties obtained from source file
	 * @return the same session data
	 */
	private com.quanoria.app.uv.session.Session prepareLoadedSession(
		final com.quanoria.app.uv.session.Session sessionData) {

		// if checkpoint list is empty need to add at least one checkpoint
		if (sessionData.getDuration() < 0) {
			// A negative duration is the test used for an empty checkpoint list. The checkpoint is
			// added to the passed object itself, which is then returned.
			sessionData.addCheckpoint("Session is loaded from the vendor rtmp file");
		}

		return sessionData;
	}
}
