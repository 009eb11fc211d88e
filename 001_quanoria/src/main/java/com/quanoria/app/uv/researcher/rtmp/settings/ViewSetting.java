/*
 * Lists window, dialog and panel layout settings with property key, value type and default;
 * RelaySettings stores them in conf/ui.properties beside the session settings.
 */
package com.quanoria.app.uv.researcher.rtmp.settings;

import com.quanoria.property.PropertyInfo;

public enum ViewSetting implements PropertyInfo
{
    /**
     * The main frame defaults to position 0, 0 with a size of 1000 by 800.
     */
    FRAME_X("frame.x", Integer.class, 0), FRAME_Y("frame.y", Integer.class, 0),
    FRAME_WIDTH("frame.width", Integer.class, 1000), FRAME_HEIGHT("frame.height", Integer.class, 800),
    FRAME_ALWAYS_ON_TOP("frame.alwaysOnTop", Boolean.class, false),

    /**
     * Default dialog sizes come in width and height pairs: 320 by 240 for method arguments, 480 by
     * 320 for shared objects, 640 by 480 for streams.
     */
    DIALOG_METHOD_INVOCATION_ARGUMENTS_WIDTH("dialog.methodInvocationArguments.width", Integer.class, 320),
    DIALOG_METHOD_INVOCATION_ARGUMENTS_HEIGHT("dialog.methodInvocationArguments.height", Integer.class, 240),

    DIALOG_SHARED_OBJECT_WIDTH("dialog.sharedObject.width", Integer.class, 480),
    DIALOG_SHARED_OBJECT_HEIGHT("dialog.sharedObject.height", Integer.class, 320),

    DIALOG_STREAM_WIDTH("dialog.stream.width", Integer.class, 640),
    DIALOG_STREAM_HEIGHT("dialog.stream.height", Integer.class, 480),

    VIEW_SESSION_HEIGHT("view.session.height", Integer.class, 280),
    /**
     * Refresh period defaults to 1000, the same value as the protocol info snapshot period in
     * SessionSetting.
     */
    VIEW_SESSION_REFRESH_PERIOD("view.session.refreshPeriod", Integer.class, 1000),
    VIEW_SESSION_TABLE_ROW_HEIGHT("view.session.table.rowHeight", Integer.class, 48),

    VIEW_TIME_VISIBLE("view.time.visible", Boolean.class, true),
    VIEW_BANDWIDTH_VISIBLE("view.bandwidth.visible", Boolean.class, true),
    VIEW_THROTTLE_BUFFER_VISIBLE("view.throttleBuffer.visible", Boolean.class, true),

    VIEW_DATA_TRANSFER_VISIBLE("view.dataTransfer.visible", Boolean.class, true),
    VIEW_PACKETS_VISIBLE("view.packets.visible", Boolean.class, true),

    VIEW_SHARED_OBJECTS_VISIBLE("view.sharedObjects.visible", Boolean.class, true),
    VIEW_STREAMS_VISIBLE("view.streams.visible", Boolean.class, true),

    VIEW_EVENT_VISIBLE("view.event.visible", Boolean.class, true),
    VIEW_EVENT_WIDTH("view.event.width", Integer.class, 300),

    VIEW_METHOD_INVOCATION_VISIBLE("view.methodInvocation.visible", Boolean.class, true),
    VIEW_METHOD_INVOCATION_WIDTH("view.methodInvocation.width", Integer.class, 240),

    /**
     * Shared object and stream panels are hidden by default, with showIfAny set to true for both.
     */
    VIEW_SHARED_OBJECT_SHOW_IF_ANY("view.sharedObject.showIfAny", Boolean.class, true),
    VIEW_SHARED_OBJECT_VISIBLE("view.sharedObject.visible", Boolean.class, false),
    VIEW_SHARED_OBJECT_WIDTH("view.sharedObject.width", Integer.class, 240),

    VIEW_STREAM_SHOW_IF_ANY("view.stream.showIfAny", Boolean.class, true),
    VIEW_STREAM_VISIBLE("view.stream.visible", Boolean.class, false),
    VIEW_STREAM_WIDTH("view.stream.width", Integer.class, 240),

    /**
     * Boolean.TRUE and the autoboxed true used elsewhere give the same default object.
     */
    UI("ui", Boolean.class, Boolean.TRUE);

    /**
     * Returns all the settings.
     * 
     * @return all the settings.
     */
    public static ViewSetting[] getAll()
    {
        // A copy each call, so callers may change it freely.
        return ViewSetting.values().clone();
    }

    /**
     * Returns a setting parsed from a string.
     * 
     * @param setting
     *            the setting to parse into the setting.
     * @return a setting parsed from a string.
     */
    public static ViewSetting parse(final String setting)
    {
        // Takes the constant name such as FRAME_X, not the key frame.x; unknown names throw
        // IllegalArgumentException.
        return Enum.valueOf(ViewSetting.class, setting);
    }

    /**
     * Key under which the value is saved in ui.properties.
     */
    private final String key;
    private final Class type;
    private final Object defaultValue;

    /**
     * Default returned by getValue; each constant's default matches its type.
     */
    ViewSetting(final String key, final Class type, final Object defaultValue)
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
