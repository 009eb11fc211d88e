package com.quanoria.net.packet;

/**
 * TCP header.
 */
public final class TcpHeader {

    /**
     * PacketParser sets exactly one of these two to the enclosing IP header.
     */
    public Ipv4Header ipv4Header;
    public Ipv6Header ipv6Header;
    public int        sourcePort;
    public int        destinationPort;
    /**
     * Read as a signed 32-bit int, so values of 2^31 and above are negative.
     */
    public int        sequenceNumber;

    /**
     * Identifies the sequence number immediately following the sequence number
     * of this segment.
     */
    public int        acknowledgmentNumber;

    /**
     * Specifies the size of the TCP header in 32-bit words. This field gets its
     * name from the fact that it is also the offset from the start of the TCP
     * segment to the actual data.
     */
    public int        dataOffset;

    /**
     * Contains the 8 1-bit flags from CWR to FIN.
     */
    public int        flags;

    /**
     * The flag bits run from high to low: CWR 128, ECE 64, URG 32, ACK 16, PSH 8, RST 4, SYN 2,
     * FIN 1. For example, flags 0x12 is ACK plus SYN.
     */
    public boolean isCwr() {
        return (flags & 128) == 128;
    }

    public boolean isEce() {
        return (flags & 64) == 64;
    }

    public boolean isUrg() {
        return (flags & 32) == 32;
    }

    public boolean isAck() {
        return (flags & 16) == 16;
    }

    public boolean isPsh() {
        return (flags & 8) == 8;
    }

    public boolean isRst() {
        return (flags & 4) == 4;
    }

    public boolean isSyn() {
        return (flags & 2) == 2;
    }

    public boolean isFin() {
        return (flags & 1) == 1;
    }

    /**
     * The size of the receive window, which specifies the number of window size
     * units that the sender of this segment is currently willing to receive.
     */
    public int window;

    /**
     * The 16-bit checksum field is used for error-checking of the header and
     * data.
     */
    public int checksum;

    /**
     * If the URG flag is set, then this 16-bit field is an offset from the
     * sequence number indicating the last urgent data byte.
     */
    public int urgentPointer;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(256);

        sb.append("TcpHeader [");
        sb.append("sourcePort=");
        sb.append(sourcePort);
        sb.append(", destinationPort=");
        sb.append(destinationPort);
        sb.append(", sequenceNumber=");
        // Sequence and acknowledgment numbers print as signed ints, so large values appear
        // negative.
        sb.append(sequenceNumber);
        sb.append(", acknowledgmentNumber=");
        sb.append(acknowledgmentNumber);
        sb.append(", dataOffset=");
        sb.append(dataOffset);
        sb.append(", flags=");
        sb.append(flags);
        sb.append(", window=");
        sb.append(window);
        sb.append(", checksum=");
        sb.append(checksum);
        sb.append(", urgentPointer=");
        sb.append(urgentPointer);
        sb.append(", ipv4Header=");
        sb.append(ipv4Header);
        sb.append("]");

        return sb.toString();
    }

}
