/*
 * Struct layout for a generic socket address: a family field followed by sixteen bytes of address
 * data, read through the native memory behind it.
 */
package com.quanoria.os.bridj.pcap;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Array;
import org.bridj.ann.Field;

public class sockaddr extends StructObject
{
    @Field(0)
    public int                 sa_family;
    @Field(1)
    @Array(16)
    public Pointer<Byte>       sa_data;

    public sockaddr()
    {
        super();
    }

    public sockaddr(Pointer<? extends StructObject> pointer)
    {
        super(pointer);
    }
}
