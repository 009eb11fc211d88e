/*
 * Pairs a local listening address with the remote address it relays to; equality and hashing use
 * only the local address, so two pairs with different remotes count as the same key.
 */
package com.quanoria.app.uv.researcher.protocol.types;

import java.net.InetSocketAddress;

public final class RelayPair {

    public final InetSocketAddress local;
    public final InetSocketAddress remote;

    /**
     * InetSocketAddress tries to resolve each host name here.
     */
    public RelayPair(final String localHost, final int localPort, final String remoteHost, final int remotePort) {
        this.local  = new InetSocketAddress(localHost , localPort);
        this.remote = new InetSocketAddress(remoteHost, remotePort);
    }

    /**
     * Both ends on the IPv4 loopback address.
     */
    public RelayPair(final int localPort, final int remotePort) {
        this("127.0.0.1", localPort, "127.0.0.1", remotePort);
    }

    @Override
    public int hashCode() {
        return local.hashCode();
    }

    @Override
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (!(object instanceof RelayPair)) {
            return false;
        }

        return local.equals(((RelayPair) object).local);
    }

    @Override
    public String toString() {
        return "Relay [local=" + local + ", remote=" + remote + "]";
    }
}
