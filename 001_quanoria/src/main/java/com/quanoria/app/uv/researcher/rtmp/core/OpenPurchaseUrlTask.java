/*
 * Opens the purchase URL in the system browser and logs the attempt and any failure through the
 * controller's logger.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.browser.SystemBrowser;

class OpenPurchaseUrlTask implements Runnable {
	final ResearcherController controller;
	final String url;

	OpenPurchaseUrlTask(
		final ResearcherController controller,
		final String url) {

		super();

		this.controller = controller;
		this.url = url;
	}

	@Override
	public void run() {
		controller.log.log(0, "Open 'Purchase JUV RTMP Researcher' url", null, url);
		try {
			SystemBrowser.launch(url);
		} catch (Exception e) {
			// Exceptions stop here after being logged at level 2, so the executing thread is never
			// told of the failure.
			controller.log.log(2, "Failed to open 'Purchase JUV RTMP Researcher' url", e, url);
		}
	}
}
