/*
 * Enumerates the application-level events that listeners can subscribe to. Each constant records
 * the argument types that come with it, and argumentTypes() returns them. Lookup by constant name
 * and an array of all constants are also provided.
 */
package com.quanoria.app.uv.researcher.rtmp.event;

import com.quanoria.app.config.license.EvaluationLimitation;
import com.quanoria.app.config.Settings;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.app.uv.session.Event;
import com.quanoria.app.uv.session.StreamContext;
import com.quanoria.event.EventSignature;

/**
 * Application logic external events.
 */
public enum AppEvent implements EventSignature {
    EVALUATION_VERSION_LIMITATION_NOTIFICATION(
                                               new Class[] { EvaluationLimitation.class }),
    LICENSE(new Class[] { Settings.class }),
    LOG(new Class[] { Integer.class, String.class, Exception.class }),
    TCP_IP_PACKET_ANALYZER_STATUS(new Class[] { Boolean.class }),
    TCP_IP_RELAY_SERVER_STATUS(new Class[] { Boolean.class }),
    TCP_IP_RELAY_EXCEPTION(
                           new Class[] { RelayPair.class, Exception.class }),
    SESSION(new Class[] { StreamContext.class, String.class, Object.class }),
    UNKNOWN_EVENT(new Class[] { Event.class });

    /**
     * Argument types in the order a handler receives them. For example, LOG carries an Integer, a
     * String and an Exception.
     */
    private final Class[] parameterTypes;

    /**
     * @return copy of the values
     */
    public static AppEvent[] copyValues() {
        return values().clone();
    }

    /**
     * @param name
     *            name
     * @return application event
     */
    public static AppEvent fromName(String name) {
        // Enum.valueOf matches the exact constant name. It throws IllegalArgumentException for an
        // unknown name and NullPointerException for null.
        return Enum.valueOf(AppEvent.class, name);
    }

    private AppEvent() {
        this(new Class[0]);
    }

    private AppEvent(Class[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public Class[] argumentTypes() {
        return this.parameterTypes;
    }
}
