/*
 * Opens the help URL in the system browser and logs the attempt through the controller's logger.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.browser.SystemBrowser;

class OpenHelpUrlTask implements Runnable {
	final ResearcherController controller;
	final String url;

	OpenHelpUrlTask(
		final ResearcherController controller,
		final String url) {

		super();

		this.controller = controller;
		this.url = url;
	}

	@Override
	public void run() {
		// Logged at level 0 before launching, so the URL is recorded even if the launch fails.
		controller.log.log(0, "Open 'Help Contents' url", null, url);
		try {
			SystemBrowser.launch(url);
		} catch (Exception e) {
			// The failure is logged at level 2 and not rethrown, so whoever runs this task never
			// sees it.
			controller.log.log(2, "Failed to open 'Help Contents' url", e, url);
		}
	}
}
