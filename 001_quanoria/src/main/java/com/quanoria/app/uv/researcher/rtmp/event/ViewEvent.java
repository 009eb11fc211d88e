/*
 * Enumerates the events the view raises, each with the argument types its handlers receive.
 * VIEW_CHANGE carries one String, while the other two constants carry none.
 */
package com.quanoria.app.uv.researcher.rtmp.event;

import com.quanoria.event.EventSignature;

/**
 * Events emitted by the view.
 */
public enum ViewEvent implements EventSignature {
    VIEW_CHANGE(new Class[] { String.class }),
    RECENTLY_OPENED_FILES,
    LOCALE_CHANGE;

    private final Class[] parameterTypes;

    /**
     * @return copy of the values
     */
    public static ViewEvent[] copyValues() {
        return values().clone();
    }

    /**
     * @param name
     *            name
     * @return view event
     */
    public static ViewEvent fromName(String name) {
        return Enum.valueOf(ViewEvent.class, name);
    }

    /**
     * Used by the constants declared without a type list, so they get an empty argument array
     * rather than null.
     */
    private ViewEvent() {
        this(new Class[0]);
    }

    private ViewEvent(final Class[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    public Class[] argumentTypes() {
        return this.parameterTypes;
    }
}
