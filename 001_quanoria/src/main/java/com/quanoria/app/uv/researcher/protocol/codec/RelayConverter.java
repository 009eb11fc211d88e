/*
 * Stores a relay pair as the text "localHost:port remoteHost:port", using numeric host addresses,
 * and parses that form back; parse returns null for any input it cannot split or whose ports are
 * not integers.
 */
package com.quanoria.app.uv.researcher.protocol.codec;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.e.store.Converter;

public final class RelayConverter implements Converter<RelayPair> {

    @Override
    public String format(final RelayPair object) {
        return object.local.getAddress().getHostAddress() + ':' + object.local.getPort()
            + ' ' + object.remote.getAddress().getHostAddress() + ':' + object.remote.getPort();
    }

    @Override
    public RelayPair parse(final String string) {
        try {
            final String[] addresses     = string.split(" ");
            // The regex splits only at the last colon, so "0:0:0:0:0:0:0:1:8080" gives host
            // "0:0:0:0:0:0:0:1" and port "8080".
            final String[] localAddress  = addresses[0].split(":(?=[^:]*$)");
            final String[] remoteAddress = addresses[1].split(":(?=[^:]*$)");

            return new RelayPair(localAddress [0], Integer.parseInt(localAddress[1]), remoteAddress[0], Integer.parseInt(remoteAddress[1]));
        }
        catch (final Exception e) {
            return null;
        }
    }
}
