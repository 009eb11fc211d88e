package com.quanoria.os.bridj.pcap;

import org.bridj.Pointer;
import org.bridj.StructObject;
import org.bridj.ann.Field;

/**
 * A compiled filter, filled by pcap_compile and released with pcap_freecode.
 */
public class bpf_program extends StructObject
{
    @Field(0)
    public int        bf_len;
    @Field(1)
    public Pointer<?> bf_insns;

    public bpf_program()
    {
        super();
    }

    public bpf_program(Pointer<? extends StructObject> pointer)
    {
        super(pointer);
    }
}
