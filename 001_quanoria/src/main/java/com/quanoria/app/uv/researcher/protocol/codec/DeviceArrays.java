/*
 * Compares two arrays of network devices, or two arrays of relay pairs, as unordered collections:
 * each method first rejects arrays of different lengths, then looks up every element of the first
 * array in the second with ArrayUtils.contains.
 */
package com.quanoria.app.uv.researcher.protocol.codec;

import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.app.uv.researcher.protocol.types.RelayPair;
import com.quanoria.util.ArrayUtils;

public final class DeviceArrays {

    public static boolean containsAll(final NetworkDevice2[] devices0, final NetworkDevice2[] devices1) {
        if (devices0.length != devices1.length) {
            return false;
        }
        
        // Only the first array's elements are looked up, so a repeated element there can hide an
        // extra element in the second.
        for (final NetworkDevice2 device : devices0) {
            if (!ArrayUtils.contains(devices1, device)) {
                return false;
            }
        }
        
        return true;
    }

    public static boolean containsAll(final RelayPair[] pairs0, final RelayPair[] pairs1) {
        if (pairs0.length != pairs1.length) {
            return false;
        }
        
        for (final RelayPair pair : pairs0) {
            if (!ArrayUtils.contains(pairs1, pair)) {
                return false;
            }
        }
        
        return true;
    }

    private DeviceArrays() {
        // This private constructor will prevent the instantiation of this class directly.
    }
}
