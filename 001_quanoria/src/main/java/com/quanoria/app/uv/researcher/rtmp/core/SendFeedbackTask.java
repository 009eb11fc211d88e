/*
 * Posts feedback parameters to the management service in the background and logs the outcome
 * through the controller.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.browser.ManagementClient;

import java.util.Map;

class SendFeedbackTask implements Runnable {
	final ResearcherController controller;
	final Map params;
	final String name;
	final String email;
	final String message;

	SendFeedbackTask(
		final ResearcherController controller,
		final Map params,
		final String name,
		final String email,
		final String message) {

		super();

		this.controller = controller;
		this.params = params;
		this.name = name;
		this.email = email;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			// Only params are sent; name, email and message appear only in the success or failure
			// log entries.
			ManagementClient.post("/Application.management", params);

			controller.logMessage(
				0,
				"Application feedback is sent",
				name,
				email,
				message);
		} catch (final Exception e) {
			// A failure is logged at level 3 with the exception and is not rethrown.
			controller.log.log(3, "Failed to send feedback", e, name, email, message);
		}
	}
}
