/*
 * Converts network devices to and from stored text: format encodes only the device's name with
 * TextCodec, and parse builds a device from the decoded text with empty strings for its other two
 * arguments, or an all-empty device when decoding throws.
 */
package com.quanoria.app.uv.researcher.protocol.codec;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.encoding.TextCodec;
import com.quanoria.e.store.Converter;

public final class NetworkDeviceConverter implements Converter<NetworkDevice2> {

    @Override
    public String format(final NetworkDevice2 object) {
        return TextCodec.encode(object.name);
    }

    @Override
    public NetworkDevice2 parse(final String string) {
        try {
            return new NetworkDevice2("", new String(TextCodec.decode(string)), "");
        }
        catch (final Exception e) {
            return new NetworkDevice2("", "", "");
        }
    }
}
