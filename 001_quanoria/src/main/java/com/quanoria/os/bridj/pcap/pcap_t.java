/*
 * Opaque handle to an open capture session from libpcap.
 */
package com.quanoria.os.bridj.pcap;

import org.bridj.Pointer;
import org.bridj.TypedPointer;

public class pcap_t extends TypedPointer
{
    public pcap_t(long peer)
    {
        super(peer);
    }

    public pcap_t(Pointer<?> peer)
    {
        super(peer);
    }
}
