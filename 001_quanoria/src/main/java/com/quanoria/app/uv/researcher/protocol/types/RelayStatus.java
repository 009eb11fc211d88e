/*
 * Marks whether a relay pair is currently bound by RelayServer.
 */
package com.quanoria.app.uv.researcher.protocol.types;

public enum RelayStatus {

    OPEN,

    CLOSED;

    public static RelayStatus[] copyValues() {
        return values().clone();
    }

    /**
     * Throws IllegalArgumentException for an unknown name.
     */
    public static RelayStatus fromName(final String name) {
        return RelayStatus.valueOf(RelayStatus.class, name);
    }
}
