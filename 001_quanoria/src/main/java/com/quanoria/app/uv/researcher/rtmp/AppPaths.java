/*
 * Holds the application's fixed identity values and resolves where it keeps its files. The
 * directory getters build paths under the user home or working directory and fall back to "." when
 * the system property is absent. redirectOutput sends the process's standard streams to log files
 * inside a chosen directory.
 */
package com.quanoria.app.uv.researcher.rtmp;

import com.quanoria.Version;

import java.io.File;
import java.io.PrintStream;

public final class AppPaths {
	public static final String APP_ID = "juv-rtmp-researcher";
	public static final String APP_TITLE = "JUV RTMP Researcher";
	public static final Version VERSION = Version.parse("0.9.12");
	public static final String SUBTITLE = "2\u00a0551";

	public static final String CONF_DIR = "conf";
	public static final String SYSTEM_PROPERTIES_FILE = "system.properties";
	public static final String UI_PROPERTIES_FILE = "ui.properties";
	public static final String WORKSPACE_PROPERTIES_FILE = "workspace.properties";

	public static File getAppDir() {
		// Only builds the path; nothing here checks or creates the directory.
		return new File(getUserHome(), ".vendor.example/rtmp-researcher");
	}

	public static File getLegacyAppDir() {
		return new File(getUserHome(), ".vendor.example/" + APP_ID);
	}

	public static File getWorkingDir() {
		final String workingDir = System.getProperty("user.dir");

		// If user.dir is unset, the result is relative to the process's current directory.
		return workingDir == null ? new File(".") : new File(workingDir);
	}

	public static File getUserHome() {
		final String userHome = System.getProperty("user.home");

		return userHome == null ? new File(".") : new File(userHome);
	}

	/**
	 * @param appDir application directory
	 */
	public static void redirectOutput(final File appDir) {
		// PrintStream(File) throws if the log file cannot be created, for example when the log
		// folder does not exist. The exception is swallowed, so the streams that were not yet
		// replaced keep their previous targets; if only the second call fails, err is redirected
		// and out is not.
		try {
			System.setErr(new PrintStream(new File(appDir, "log/system.err.log")));

			System.setOut(new PrintStream(new File(appDir, "log/system.out.log")));
		} catch (Exception e) {
			// ignore
		}
	}

	private AppPaths() {
	}
}
