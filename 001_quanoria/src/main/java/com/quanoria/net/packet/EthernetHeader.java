package com.quanoria.net.packet;

/**
 * Ethernet II header.
 */
public final class EthernetHeader {

    /**
     * Header length in octets.
     */
    public final static int HEADER_LENGTH = 14;

    /**
     * MAC destination address.
     */
    public byte[]           destination;

    /**
     * MAC source address.
     */
    public byte[]           source;

    /**
     * Identifies a protocol above and including the network layer (Layer 3).
     */
    public int              type;

}
