/*
 * Logger that turns each log call into one formatted line and publishes it as a LOG event through
 * the controller, together with the level and throwable.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.rtmp.event.AppEvent;
import com.quanoria.log.Logger;

final class LogListener implements Logger {
	final ResearcherController controller;

	public LogListener(final ResearcherController controller) {
		super();

		this.controller = controller;
	}

	@Override
	public void log(
		final int level,
		final String message,
		final Throwable throwable,
		final Object... values) {

		final StringBuilder buffer = new StringBuilder(128);
		buffer.append(message);
		buffer.append(" ");

		// Values are joined with ", " after the message and a space; for example "Open" with ["a",
		// 3] becomes "Open a, 3". With no values the message keeps a trailing space, and null
		// entries print as "null".
		for (int i = 0, n = values.length; i < n; i++) {
			final Object value = values[i];
			buffer.append(value);
			if (i < n - 1) {
				buffer.append(", ");
			}
		}

		controller.fireEvent(
			AppEvent.LOG,
			level,
			buffer.toString(),
			throwable);
	}
}
