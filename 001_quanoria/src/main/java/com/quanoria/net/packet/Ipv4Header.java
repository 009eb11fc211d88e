package com.quanoria.net.packet;

/**
 * IP datagram header.
 */
public final class Ipv4Header {

    /**
     * Number of 32 bit words comprising the IP header including optional IP
     * header options.
     */
    public int headerLength;

    /**
     * Differentiated services field.
     */
    public int differentiatedServices;

    /**
     * The length of the datagram, measured in octets, including the IP header
     * and data.
     */
    public int totalLength;

    /**
     * A 16 bit field identifying a datagram originating from the source host.
     * It is used to reassemble the fragments of a datagram.
     */
    public int identification;

    /**
     * Mainly to control (3 flags numbered 0 to 2):
     * <ul>
     * <li>Bit 0: reserved; must be zero.</li>
     * <li>Bit 1: Don't Fragment (DF).</li>
     * <li>Bit 2: More Fragments (MF).</li>
     * </ul>
     */
    public int flags;

    /**
     * The segment's offset in 8 octet units. The first fragment has offset
     * zero.
     */
    public int fragmentOffset;

    /**
     * Time to live (TTL).
     */
    public int timeToLive;

    /**
     * Identifies the protocol used in the data portion of the IP datagram.
     */
    public int protocol;

    /**
     * Checksum of the header only.
     */
    public int headerChecksum;

    /**
     * IPv4 source address expressed as an integer.
     */
    public int sourceAddress;

    /**
     * IPv4 destination address expressed as an integer.
     */
    public int destinationAddress;

    @Override
    public String toString() {
        // This is only the initial capacity; longer output still grows the builder.
        final StringBuilder sb = new StringBuilder(256);

        sb.append("IPv4Header [");
        sb.append(" headerLength=");
        // headerLength is printed as stored, in 32-bit words, so 5 means a 20-byte header.
        sb.append(headerLength);
        sb.append(", differentiatedServices=");
        sb.append(differentiatedServices);
        sb.append(", totalLength=");
        sb.append(totalLength);
        sb.append(", identification=");
        sb.append(identification);
        sb.append(", flags=");
        // flags holds only the bits PacketParser.parseIpv4 extracted, not the whole byte.
        sb.append(flags);
        sb.append(", fragmentOffset=");
        sb.append(fragmentOffset);
        sb.append(", timeToLive=");
        sb.append(timeToLive);
        sb.append(", protocol=");
        sb.append(protocol);
        sb.append(", headerChecksum=");
        sb.append(headerChecksum);
        sb.append(", sourceAddress=");
        // Addresses are big-endian ints with the first octet in the top byte. For example,
        // 0xC0A80001 prints 192.168.0.1. Each octet is masked, so negative ints still print
        // correctly.
        sb.append(ByteFormat.toIpAddress(sourceAddress));
        sb.append(", destinationAddress=");
        sb.append(ByteFormat.toIpAddress(destinationAddress));
        sb.append("]");

        return sb.toString();
    }

}
