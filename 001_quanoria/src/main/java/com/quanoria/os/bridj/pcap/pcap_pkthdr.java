/*
 * Mirrors the header libpcap passes with each packet: a timestamp, the captured byte count caplen,
 * and the original wire length len. caplen can be smaller than len when the snapshot length
 * truncates the packet.
 */
package com.quanoria.os.bridj.pcap;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.TimeT;
import org.bridj.ann.Field;

public class pcap_pkthdr extends StructObject
{
    /*
     * timestamp
     */
    @Field(0)
    public TimeT.timeval ts;

    /*
     * length of portion present
     */
    @Field(1)
    public int           caplen;
    /*
     * length this packet (off wire)
     */
    @Field(2)
    public int           len;

    public pcap_pkthdr()
    {
        super();
    }

    public pcap_pkthdr(Pointer<? extends StructObject> pointer)
    {
        super(pointer);
    }
}
