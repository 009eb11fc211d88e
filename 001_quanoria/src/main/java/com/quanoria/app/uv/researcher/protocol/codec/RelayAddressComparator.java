/*
 * Orders relay pairs by their local address only: shorter address byte arrays sort first, so IPv4
 * precedes IPv6, then the bytes compare as unsigned values, and the port breaks ties.
 */
package com.quanoria.app.uv.researcher.protocol.codec;

import com.quanoria.app.uv.researcher.protocol.types.RelayPair;

import java.util.Comparator;

public final class RelayAddressComparator implements Comparator<RelayPair> {

    @Override
    public int compare(final RelayPair relay0, final RelayPair relay1) {
        final byte[] b0 = relay0.local.getAddress().getAddress();
        final byte[] b1 = relay1.local.getAddress().getAddress();

        if (b0.length != b1.length) {
            return b0.length - b1.length;
        }

        for (int i = 0; i < b0.length; i++) {
            final int diff = (b0[i] & 0xFF) - (b1[i] & 0xFF);

            if (diff != 0) {
                return diff;
            }
        }

        return relay0.local.getPort() - relay1.local.getPort();
    }
}
