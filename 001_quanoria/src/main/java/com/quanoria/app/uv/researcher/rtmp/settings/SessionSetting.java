/*
 * Lists the workspace settings, each with its property key, value type and default, for a
 * PropertyStore to read and write; RelaySettings keeps them in conf/workspace.properties.
 */
package com.quanoria.app.uv.researcher.rtmp.settings;

import com.quanoria.property.PropertyInfo;

public enum SessionSetting implements PropertyInfo
{
    START_TCP_IP_RELAY_SERVER_ON_STARTUP("startup.startRelayServer", Boolean.class, true),
    START_TCP_IP_PACKET_ANALYZER_ON_STARTUP("startup.startPacketAnalyzer", Boolean.class, false),

    STOP_SESSIONS_ON_TCP_IP_RELAY_SERVER_STOP("relayServer.stopSessionsOnStop", Boolean.class, false),
    /**
     * Stored as strings and turned into relay pairs by RelaySettings with RelayConverter; the
     * default holds none.
     */
    TCP_IP_RELAY_SERVER_RELAYS("relayServer.relays", String[].class, new String[0]),

    STOP_SESSIONS_ON_TCP_IP_PACKET_ANALYZER_STOP("packetAnalyzer.stopSessionsOnStop", Boolean.class, false),
    /**
     * Read back by RelaySettings.getName as the packet analyzer filter.
     */
    TCP_IP_PACKET_ANALYZER_FILTER("packetAnalyzer.filter", String.class, "tcp port 1935"),
    /**
     * Parsed into network devices by RelaySettings with NetworkDeviceConverter; empty by default.
     */
    TCP_IP_PACKET_ANALYZER_DEVICES("packetAnalyzer.devices", String[].class, new String[0]),

    REPORT_OPEN_AFTER_EXPORT("report.openAfterExport", Boolean.class, true),

    SESSION_BANDWIDTH_INDEX("session.bandwidthIndex", Integer.class, 0),
    SESSION_BANDWIDTHS("session.bandwidths", String[].class, new String[0]),

    SESSION_PROTOCOL_INFO_SNAPSHOT_PERIOD("session.protocolInfo.snapshot.period", Integer.class, 1000),

    LAST_EXPORTED_QUANORIA_RTMP_FILE_DIRECTORY("lastExportedFileDirectory", String.class, ""),
    LAST_IMPORTED_QUANORIA_RTMP_FILE_DIRECTORY("lastImportedFileDirectory", String.class, ""),
    LAST_IMPORTED_QUANORIA_RTMP_FILES("lastImportedFiles", String[].class, new String[0]),
    LAST_PLAYED_PCAP_FILE_DIRECTORY("lastPlayedPcapFileDirectory", String.class, ""),
    LAST_PLAYED_PCAP_FILES("lastPlayedPcapFiles", String[].class, new String[0]),

    WORKSPACE("workspace", String.class, "");

    /**
     * Returns all the settings.
     * 
     * @return all the settings.
     */
    public static SessionSetting[] getAll()
    {
        // Callers get their own array, so changing it leaves the enum untouched.
        return SessionSetting.values().clone();
    }

    /**
     * Returns a setting parsed from a string.
     * 
     * @param setting
     *            the setting to parse into the setting.
     * @return a setting parsed from a string.
     */
    public static SessionSetting parse(final String setting)
    {
        // Expects the constant name such as WORKSPACE, not the key workspace; an unknown name
        // throws IllegalArgumentException.
        return Enum.valueOf(SessionSetting.class, setting);
    }

    /**
     * Property name used in the file, distinct from the constant name.
     */
    private final String key;
    private final Class type;
    /**
     * Default returned by getValue; each constant's default matches its type.
     */
    private final Object defaultValue;

    SessionSetting(final String key, final Class type, final Object defaultValue)
    {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public final String getName()
    {
        return this.key;
    }

    public final Class getType()
    {
        return this.type;
    }

    public final Object getValue()
    {
        return this.defaultValue;
    }
}
