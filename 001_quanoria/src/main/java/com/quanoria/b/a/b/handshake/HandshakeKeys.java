package com.quanoria.b.a.b.handshake;

public final class HandshakeKeys {

    private HandshakeKeys() {
        // may not be instantiated
    }

    /**
     * metaData key whose int[] value replaces the version written into the response packet.
     */
    public static final String SERVER_VERSION_KEY = "serverVersion";
}
