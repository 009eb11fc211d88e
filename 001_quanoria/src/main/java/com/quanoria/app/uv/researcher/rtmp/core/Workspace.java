/*
 * Exposes the workspace file, its name, relays, events, bandwidth choices and session listener
 * properties. save persists changes made through the setters.
 */
package com.quanoria.app.uv.researcher.rtmp.core;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyStore;

import java.io.File;

public interface Workspace {
	File getWorkspaceFile();

	PropertyStore<PropertyInfo> getSessionListeners();

	/**
	 * RelaySourceListener indexes this array with the stored bandwidth preference, so its order
	 * must match the indices saved in preferences.
	 */
	BufferSize[] getBandwidths();

	RelayPair[] getRelays();

	void setRelays(RelayPair[] relays);

	NetworkDevice2[] getEvents();

	void setEvents(NetworkDevice2[] events);

	String getName();

	void setName(String name);

	void save();
}
