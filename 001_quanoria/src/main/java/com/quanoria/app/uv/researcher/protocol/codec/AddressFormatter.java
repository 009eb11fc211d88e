package com.quanoria.app.uv.researcher.protocol.codec;

import java.net.InetSocketAddress;

public final class AddressFormatter {

    public static final String format(final InetSocketAddress socketAddress) {
        return socketAddress.getAddress().getHostAddress() + ':' + socketAddress.getPort();
    }

    private AddressFormatter() {
        // This private constructor will prevent the instantiation of this class directly.
    }
}
