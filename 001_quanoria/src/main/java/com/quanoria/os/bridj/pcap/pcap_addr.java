package com.quanoria.os.bridj.pcap;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Field;

/**
 * One address of a device, linked through next. Every pointer but addr may be NULL.
 */
public class pcap_addr extends StructObject
{
    @Field(0)
    public Pointer<pcap_addr> next;
    @Field(1)
    public Pointer<sockaddr>  addr;
    @Field(2)
    public Pointer<sockaddr>  netmask;
    @Field(3)
    public Pointer<sockaddr>  broadaddr;
    @Field(4)
    public Pointer<sockaddr>  dstaddr;

    public pcap_addr()
    {
        super();
    }

    public pcap_addr(Pointer<? extends StructObject> pointer)
    {
        super(pointer);
    }
}
