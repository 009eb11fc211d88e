package com.quanoria.app.uv.researcher.rtmp.settings;

import com.quanoria.property.PropertyInfo;

/**
 * Application settings. Each constant holds its property key, its value type and a default of that
 * type.
 */
public enum GeneralSetting implements PropertyInfo
{
    LOCALE_DIR("locale.dir", String.class, "locale"), LOCALE("locale", String.class, "english"),

    LOG_DIR("log.dir", String.class, "log"), LOG_LEVEL("log.level", Integer.class, 1),

    WORKSPACE_PATH("workspace.path", String.class, "workspace"),
    /**
     * getValue returns this same array instance, so callers must not modify it.
     */
    WORKSPACE_HISTORY("workspace.history", String[].class, new String[]{"workspace"}),

    FEEDBACK_EMAIL("feedback.email", String.class, ""), FEEDBACK_MESSAGE("feedback.message", String.class, ""),

    LICENSE_KEY("license.key", String.class, "");

    /**
     * Returns all the settings.
     * 
     * @return all the settings.
     */
    public static GeneralSetting[] getAll()
    {
        // Returns a fresh array, so callers may change it without affecting the enum.
        return GeneralSetting.values().clone();
    }

    /**
     * Returns a setting parsed from a string.
     * 
     * @param setting
     *            the setting to parse into the setting.
     * @return a setting parsed from a string.
     */
    public static GeneralSetting parse(final String setting)
    {
        // Matches the constant name, not the key. "LOG_LEVEL" works, while "log.level" throws
        // IllegalArgumentException.
        return Enum.valueOf(GeneralSetting.class, setting);
    }

    private final String key;
    private final Class type;
    private final Object defaultValue;

    GeneralSetting(final String key, final Class type, final Object defaultValue)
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
