/*
 * Maps each UI image to its file name; get returns only the name and loads nothing. START_RELAY
 * and START_SNIFFER share start.png, and STOP_RELAY and STOP_SNIFFER share stop.png.
 */
package com.quanoria.app.uv.researcher.rtmp.ui.res;

public enum UIResource {

	APPLICATION("application.png"), LOGO("logo.png"), ABOUT("about.png"), INFO("info.png"),

	START_RELAY("start.png"), STOP_RELAY("stop.png"), START_SNIFFER("start.png"), STOP_SNIFFER("stop.png"),

	SESSION_STATUS_OPEN("session_open.png"), SESSION_STATUS_CLOSED("session_closed.png"), CLOSE_SESSION_WINDOW("session_close.png"), CONFIGURE_SESSION_WINDOW("session_configuration.png"), MAXMIN_SESSION_WINDOW(
			"session_maxmin.png"),

	EVENT_SOURCE_CLIENT("rarr.png"), EVENT_SOURCE_SERVER("larr.png"),

	SHARED_OBJECT("so.png"), SHARED_OBJECT_DISCONNECTED("so_disconnected.png"), TODO("todo.png");

	/**
	 * Set once per constant and never changed.
	 */
	private final String fileName;

	private UIResource(final String fileName) {
		this.fileName = fileName;
	}

	public final String get() {
		return fileName;
	}
}
