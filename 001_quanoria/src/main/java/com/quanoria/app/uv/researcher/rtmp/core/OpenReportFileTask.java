/*
 * Opens a report file in the system browser by its absolute path. Failures are logged through the
 * controller at level 2.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.browser.SystemBrowser;

import java.io.File;

class OpenReportFileTask implements Runnable {
	final ResearcherController controller;
	final File reportFile;

	OpenReportFileTask(
		final ResearcherController controller,
		final File reportFile) {

		super();

		this.controller = controller;
		this.reportFile = reportFile;

	}

	@Override
	public void run() {
		try {
			// The absolute path is passed so a relative File does not depend on the browser's
			// working directory; no attempt is logged beforehand.
			SystemBrowser.launch(reportFile.getAbsolutePath());
		} catch (Exception e) {
			controller.log.log(2, "Failed to open report file", e, reportFile);
		}
	}
}
