package com.quanoria.net.packet;

/**
 * UDP datagram header.
 */
public final class UdpHeader {

    /**
     * PacketParser sets exactly one of these two to the enclosing IP header.
     */
    public Ipv4Header ipv4Header;
    public Ipv6Header ipv6Header;

    /**
     * Identifies the sender's port, when used.
     */
    public int        sourcePort;

    /**
     * Specifies the port used by the receiver.
     */
    public int        destinationPort;

    /**
     * Specifies the length in octets of this user datagram including this
     * header and the data (this means the minimum value of the length is eight
     * octets).
     */
    public int        length;

    /**
     * The checksum field may be used for error-checking of the header and data.
     */
    public int        checksum;

    /**
     * Ports and length print as unsigned decimals in 0..65535.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(256);

        sb.append("UdpHeader [");
        sb.append("sourcePort=");
        sb.append(sourcePort);
        sb.append(", destinationPort=");
        sb.append(destinationPort);
        sb.append(", length=");
        sb.append(length);
        sb.append(", checksum=");
        sb.append(checksum);
        sb.append(", ipv4Header=");
        sb.append(ipv4Header);
        sb.append("]");

        return sb.toString();
    }

}
