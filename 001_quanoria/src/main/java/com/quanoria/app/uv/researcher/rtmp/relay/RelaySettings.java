/*
 * Keeps a workspace's settings in two property files under its conf directory and converts stored
 * string arrays to and from relay pairs and network devices. The relay, device and filter
 * accessors read and write through the composite store built in setDirectory, which the
 * constructor calls first, so those accessors are ready as soon as the object exists.
 */
package com.quanoria.app.uv.researcher.rtmp.relay;

import com.quanoria.app.uv.researcher.protocol.codec.NetworkDeviceConverter;
import com.quanoria.app.uv.researcher.protocol.codec.RelayConverter;
import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.researcher.rtmp.core.Workspace;
import com.quanoria.app.uv.researcher.rtmp.settings.SessionSetting;
import com.quanoria.app.uv.researcher.rtmp.settings.ViewSetting;
import com.quanoria.app.uv.session.BufferSize;
import com.quanoria.property.PropertyInfo;
import com.quanoria.property.PropertyStore;
import com.quanoria.e.store.CompositeStore;
import com.quanoria.e.store.FileStore;
import com.quanoria.e.store.Values;

import java.io.File;

public final class RelaySettings implements Workspace
{
    private File directory = null;
    private PropertyStore<PropertyInfo> settings = null;
    private BufferSize[] bufferSizes = null;

    public RelaySettings(final File parent, final String workspace)
    {
        final File path = new File(workspace);
        // A relative name is resolved against the parent: parent /home/u and workspace ws give
        // /home/u/ws, while an absolute /data/ws is used as is.
        this.setDirectory(path.isAbsolute() ? path : new File(parent, workspace));
    }

    public void setDirectory(final File directory)
    {
        this.directory = directory;
        // Replaces any earlier store; ViewSetting keys live in conf/ui.properties and
        // SessionSetting keys in conf/workspace.properties.
        this.settings = new CompositeStore(new PropertyStore[] {
                new FileStore<>(ViewSetting.getAll(), new File(new File(directory, "conf"), "ui.properties")),
                new FileStore<>(SessionSetting.getAll(), new File(new File(directory, "conf"), "workspace.properties")) });
        // Index 0 holds null, and indexes 1 to 5 hold equal pairs doubling from 8000 to 128000.
        bufferSizes = new BufferSize[] { null, new BufferSize(8000, 8000), new BufferSize(16000, 16000),
                new BufferSize(32000, 32000), new BufferSize(64000, 64000), new BufferSize(128000, 128000) };
    }

    public File getWorkspaceFile()
    {
        return this.directory;
    }

    public PropertyStore<PropertyInfo> getSessionListeners()
    {
        return this.settings;
    }

    public BufferSize[] getBandwidths()
    {
        return this.bufferSizes;
    }

    public RelayPair[] getRelays()
    {
        final String[] values = this.settings.getStringArray(SessionSetting.TCP_IP_RELAY_SERVER_RELAYS);
        // The target array is sized to the stored strings, each parsed by RelayConverter; with the
        // default empty setting it has length zero.
        return Values.fromStrings(new RelayPair[values.length], values, new RelayConverter());
    }

    public void setRelays(final RelayPair[] relays)
    {
        this.settings.setStringArray(SessionSetting.TCP_IP_RELAY_SERVER_RELAYS, Values.toStrings(relays,
                new RelayConverter()));
    }

    public NetworkDevice2[] getEvents()
    {
        final String[] values = this.settings.getStringArray(SessionSetting.TCP_IP_PACKET_ANALYZER_DEVICES);
        return Values.fromStrings(new NetworkDevice2[values.length], values, new NetworkDeviceConverter());
    }

    public void setEvents(final NetworkDevice2[] devices)
    {
        this.settings.setStringArray(SessionSetting.TCP_IP_PACKET_ANALYZER_DEVICES, Values.toStrings(devices,
                new NetworkDeviceConverter()));
    }

    public String getName()
    {
        // The packet analyzer's capture filter, by default tcp port 1935, is what this workspace
        // reports as its name.
        return this.settings.getString(SessionSetting.TCP_IP_PACKET_ANALYZER_FILTER);
    }

    public void setName(final String name)
    {
        this.settings.setString(SessionSetting.TCP_IP_PACKET_ANALYZER_FILTER, name);
    }

    public void save()
    {
    }
}
