/*
 * Calls the controller's startup through its LaunchTask on the background runner.
 */
package com.quanoria.app.uv.researcher.rtmp;

class ShutdownTask implements Runnable {
	final LaunchTask launchTask;

	ShutdownTask(final LaunchTask launchTask) {
		super();

		this.launchTask = launchTask;
	}

	@Override
	public void run() {
		this.launchTask.controller.startup();
	}
}
