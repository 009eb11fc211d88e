/*
 * Entry point that picks a workspace directory, redirects console output into it, and starts the
 * controller. It then hands window creation to the UI thread through LaunchTask.
 */
package com.quanoria.app.uv.researcher.rtmp;

import com.quanoria.PcapSupport;
import com.quanoria.app.uv.researcher.rtmp.core.ResearcherController;
import com.quanoria.ui.UiDispatcher;

import java.io.File;

/**
 * JUV RTMP Researcher application.
 */
public final class AppRtmpResearcher {
	public static void main(final String[] args) {
		// These properties are set before any UI class is touched.
		if (PcapSupport.isMacOs()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name",
				"JUV RTMP Researcher " + AppPaths.VERSION);
		}

		final File workspaceDir;
		final File appDir = AppPaths.getAppDir();
		final File legacyAppDir = AppPaths.getLegacyAppDir();

		// The newer directory wins whenever it exists; otherwise the legacy path is used even if
		// it does not exist either.
		if (appDir.exists()) {
			workspaceDir = appDir;
		} else {
			workspaceDir = legacyAppDir;
		}

		// Redirection happens before start, so output from controller initialization goes to the
		// workspace log files.
		AppPaths.redirectOutput(workspaceDir);

		new AppRtmpResearcher().start(workspaceDir);
	}

	/**
	 * Starts application in background and opens main windows for given workspace.
	 */
	public void start(
		final File pathToWorkspace,
		final boolean debug) {

		final ResearcherController controller = new ResearcherController(debug);

		// Initialization runs synchronously on the calling thread, before the UI task is queued.
		controller.initialize(pathToWorkspace);

		final Runnable runnable = new LaunchTask(this, controller);

		UiDispatcher.invokeLater(runnable);
	}

	/**
	 * Starts application in background and opens main windows for given workspace.
	 */
	public void start(
		final File pathToWorkspace) {

		// Normal launches always run with debug off.
		start(pathToWorkspace, false);
	}
}
