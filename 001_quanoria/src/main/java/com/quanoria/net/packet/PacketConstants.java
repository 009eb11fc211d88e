/*
 * Gathers the integer codes the packet parser switches on: datalink types passed to
 * PacketHandler.handle, of which only DLT_EN10MB is decoded, and protocol numbers compared with
 * the IPv4 protocol field or the IPv6 next-header field. describeFlags turns the flag bits of a
 * parsed TCP header into short text.
 */
package com.quanoria.net.packet;

public final class PacketConstants {

    /*
     * Datalink types.
     */

    public final static int DLT_NULL = 0;

    /**
     * Ethernet.
     */
    public final static int DLT_EN10MB = 1;

    public final static int DLT_EN3MB = 2;

    public final static int DLT_AX25 = 3;

    public final static int DLT_PRONET = 4;

    public final static int DLT_CHAOS = 5;

    public final static int DLT_IEEE802 = 6;

    public final static int DLT_ARCNET = 7;

    public final static int DLT_SLIP = 8;

    public final static int DLT_PPP = 9;

    public final static int DLT_FDDI = 10;

    /**
     * Internet Control Message Protocol.
     */
    public final static int ICMP = 0x01;

    /**
     * Internet Group Management Protocol.
     */
    public final static int IGMP = 0x02;

    /**
     * Transmission Control Protocol.
     */
    public final static int TCP = 0x06;

    /**
     * User Datagram Protocol.
     */
    public final static int UDP = 0x11;

    /**
     * Tests the flags from the highest bit (cwr) to the lowest (fin) and appends each set one
     * followed by a comma, so a non-empty result always ends in a comma; for example flags 0x12
     * (16 + 2) gives "ack,syn," and flags 0 gives "".
     */
    public static String describeFlags(TcpHeader header) {
        final StringBuilder result = new StringBuilder(32);

        if (header.isCwr()) {
            result.append("cwr").append(",");
        }
        if (header.isEce()) {
            result.append("ece").append(",");
        }
        if (header.isUrg()) {
            result.append("urg").append(",");
        }
        if (header.isAck()) {
            result.append("ack").append(",");
        }
        if (header.isPsh()) {
            result.append("psh").append(",");
        }
        if (header.isRst()) {
            result.append("rst").append(",");
        }
        if (header.isSyn()) {
            result.append("syn").append(",");
        }
        if (header.isFin()) {
            result.append("fin").append(",");
        }

        return result.toString();
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private PacketConstants() {
        super();
    }

}
