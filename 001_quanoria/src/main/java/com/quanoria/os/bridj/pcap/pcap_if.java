package com.quanoria.os.bridj.pcap;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Field;

/**
 * One entry of the device list from pcap_findalldevs. Fields follow the C struct order; walk the
 * list through next until it is Pointer.NULL.
 */
public class pcap_if extends StructObject
{
    @Field(0)
    public Pointer<pcap_if>   next;
    /*
     * name to hand to pcap_open_live
     */
    @Field(1)
    public Pointer<Byte>      name;
    /*
     * textual description, or NULL
     */
    @Field(2)
    public Pointer<Byte>      description;
    @Field(3)
    public Pointer<pcap_addr> addresses;
    /*
     * PCAP_IF_ flags
     */
    @Field(4)
    public int                flags;

    public pcap_if()
    {
        super();
    }

    public pcap_if(Pointer<? extends StructObject> pointer)
    {
        super(pointer);
    }
}
