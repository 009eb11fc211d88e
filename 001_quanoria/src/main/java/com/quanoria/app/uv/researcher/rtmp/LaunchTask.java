/*
 * Runs on the UI thread to set up look-and-feel and tooltips, then shows the main frame. It then
 * hands ShutdownTask to the background runner, so controller startup happens off the UI thread
 * after the window is visible.
 */
package com.quanoria.app.uv.researcher.rtmp;

import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.app.uv.researcher.rtmp.ui.MainFrame;
import com.quanoria.ui.BackgroundRunner;
import com.quanoria.ui.UiDispatcher;

class LaunchTask implements Runnable {
	final ResearcherController controller;
	final AppRtmpResearcher researcher;

	LaunchTask(
		final AppRtmpResearcher researcher,
		final ResearcherController controller) {

		super();

		this.researcher = researcher;
		this.controller = controller;
	}

	@Override
	public void run() {
		// Look-and-feel is set before the frame is built, so the frame's components pick it up.
		UiDispatcher.initLookAndFeel();
		UiDispatcher.initTooltips();

		new MainFrame(this.controller).setVisible(true);

		BackgroundRunner.runInBackground(new ShutdownTask(this));
	}
}
