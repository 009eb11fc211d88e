/*
 * Opaque handle to an open savefile writer returned by pcap_dump_open.
 */
package com.quanoria.os.bridj.pcap;

import org.bridj.Pointer;
import org.bridj.TypedPointer;

public class pcap_dumper_t extends TypedPointer
{
    public pcap_dumper_t(long peer)
    {
        super(peer);
    }

    public pcap_dumper_t(Pointer<?> peer)
    {
        super(peer);
    }
}
