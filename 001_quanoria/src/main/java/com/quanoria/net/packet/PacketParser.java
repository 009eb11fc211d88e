/*
 * Decodes captured Ethernet frames down to TCP or UDP payloads. handle routes Ethernet frames to
 * parseFrame, which checks the remaining byte count before each header is read, then parses the
 * IPv4 or IPv6 header and the TCP or UDP header. It reports the payload range through onTcp or
 * onUdp, or the whole frame through onOther when it cannot follow the frame. The static parse
 * methods read fixed offsets without bounds checks, so a caller must first make sure enough bytes
 * follow the offset. Each call creates fresh header objects; the parser keeps no state between
 * packets.
 */
package com.quanoria.net.packet;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

public class PacketParser implements PacketHandler {

    /**
     * Parses an Ethernet II header.
     *
     * @param data
     *            input data
     *
     * @param offset
     *            offset
     *
     * @return an Ethernet II header
     */
    public static EthernetHeader parseEthernet(byte[] data, int offset) {
        final EthernetHeader header = new EthernetHeader();

        // Destination MAC in bytes 0-5, source MAC in bytes 6-11 and EtherType in bytes 12-13,
        // read big-endian, so bytes 0x08 0x00 give type 0x0800.
        header.destination = ByteFormat.readMacAddress(data, offset + 0);
        header.source = ByteFormat.readMacAddress(data, offset + 6);
        header.type = ByteFormat.readUnsignedShort(data, offset + 12);

        return header;
    }

    /**
     * Parses an IPv4 header.
     *
     * @param data
     *            input data
     *
     * @param offset
     *            offset
     *
     * @return an IPv4 header
     */
    public static Ipv4Header parseIpv4(byte[] data, int offset) {
        final Ipv4Header header = new Ipv4Header();

        // The low nibble of the first byte is the header length in 32-bit words, so 0x45 gives 5,
        // which is 20 bytes; parseFrame reads the version from the high nibble itself.
        header.headerLength = data[offset] & 15;
        header.differentiatedServices = data[offset + 1] & 0xFF;
        header.totalLength = ByteFormat.readUnsignedShort(data, offset + 2);
        header.identification = ByteFormat.readUnsignedShort(data, offset + 4);
        // Keeps the top three bits of byte 6, so 0x40 gives (0x40 & 224) >> 5 = 2, the Don't
        // Fragment bit in the field's numbering.
        header.flags = (data[offset + 6] & 224) >> 5;
        // Masking with 8191 keeps the low 13 bits of bytes 6-7, removing the three flag bits.
        header.fragmentOffset = ByteFormat
                .readUnsignedShort(data, offset + 6) & 8191;
        header.timeToLive = data[offset + 8] & 0xFF;
        header.protocol = data[offset + 9] & 0xFF;
        header.headerChecksum = ByteFormat.readUnsignedShort(data, offset + 10);
        // Addresses are read as big-endian ints with the first octet in the high byte, so any
        // address whose first octet is 128 or more gives a negative value.
        header.sourceAddress = ByteFormat.readInt(data, offset + 12);
        header.destinationAddress = ByteFormat.readInt(data, offset + 16);

        return header;
    }

    /**
     * Parses an IPv6 header.
     *
     * @param data
     *            input data
     *
     * @param offset
     *            offset
     *
     * @return an IPv6 header
     */
    public static Ipv6Header parseIpv6(byte[] data, int offset) {
        final Ipv6Header header = new Ipv6Header();

        // Traffic class spans the low nibble of byte 0 and the high nibble of byte 1, so bytes
        // 0x6A 0xB0 give 0xAB.
        header.trafficClass = ((data[offset] & 15) << 4)
                + ((data[offset + 1] & 240) >> 4);
        // Flow label is 20 bits: the low nibble of byte 1 followed by bytes 2-3, so 0x01 0x23 0x45
        // gives 0x12345.
        header.flowLabel = ((data[offset + 1] & 15) << 16)
                + ByteFormat.readUnsignedShort(data, offset + 2);
        header.payloadLength = ByteFormat.readUnsignedShort(data, offset + 4);
        header.nextHeader = data[offset + 6] & 0xFF;
        header.hopLimit = data[offset + 7] & 0xFF;
        // Addresses fill bytes 8-23 and 24-39, ending the 40-byte fixed header.
        header.sourceAddress = new ByteSlice(data, offset + 8, 16);
        header.destinationAddress = new ByteSlice(data, offset + 24, 16);

        return header;
    }

    /**
     * Parses a TCP header.
     *
     * @param data
     *            input data
     *
     * @param offset
     *            offset
     *
     * @return a TCP header
     */
    public static TcpHeader parseTcp(byte[] data, int offset) {
        final TcpHeader header = new TcpHeader();

        header.sourcePort = ByteFormat.readUnsignedShort(data, offset + 0);
        header.destinationPort = ByteFormat.readUnsignedShort(data, offset + 2);
        header.sequenceNumber = ByteFormat.readInt(data, offset + 4);
        header.acknowledgmentNumber = ByteFormat.readInt(data, offset + 8);
        // The high nibble of byte 12 is the header length in 32-bit words, so 0x50 gives 5, which
        // is 20 bytes.
        header.dataOffset = (data[offset + 12] & 240) >> 4;
        // Byte 13 holds the eight flags tested by the TcpHeader is* methods.
        header.flags = data[offset + 13] & 0xFF;
        header.window = ByteFormat.readUnsignedShort(data, offset + 14);
        header.checksum = ByteFormat.readUnsignedShort(data, offset + 16);
        header.urgentPointer = ByteFormat.readUnsignedShort(data, offset + 18);

        return header;
    }

    /**
     * Parses an UDP header.
     *
     * @param data
     *            input data
     *
     * @param offset
     *            offset
     *
     * @return an UDP header
     */
    public static UdpHeader parseUdp(byte[] data, int offset) {
        final UdpHeader header = new UdpHeader();

        // The UDP header is four big-endian 16-bit fields, 8 bytes in total.
        header.sourcePort = ByteFormat.readUnsignedShort(data, offset + 0);
        header.destinationPort = ByteFormat.readUnsignedShort(data, offset + 2);
        header.length = ByteFormat.readUnsignedShort(data, offset + 4);
        header.checksum = ByteFormat.readUnsignedShort(data, offset + 6);

        return header;
    }

    /*
     * PacketHandler
     */

    public final void handle(int datalink, long timestamp, final byte[] data,
            int offset, int length) {
        // Only Ethernet frames are decoded; any other datalink goes to onOther untouched. handle
        // is final, so subclasses customise only through the hooks.
        switch (datalink) {
        case PacketConstants.DLT_EN10MB:
            parseFrame(timestamp, data, offset, length);
            break;

        default:
            onOther(datalink, timestamp, data, offset, length);
        }
    }

    /**
     * Invoked automatically when the parser reaches a TCP frame.
     * 
     * <p>
     * The default implementation does nothing.
     * 
     * @param header
     *            tcp header
     *
     * @param data
     *            packet data
     * 
     * @param offset
     *            offset
     *
     * @param length
     *            length
     */
    protected void onTcp(TcpHeader header, byte[] data, int offset, int length) {
    }

    /**
     * Invoked automatically when the parser reaches a UDP frame.
     * 
     * <p>
     * The default implementation does nothing.
     * 
     * @param header
     *            UDP header
     * 
     * @param data
     *            packet data
     *
     * @param offset
     *            offset
     * 
     * @param length
     *            length
     */
    protected void onUdp(UdpHeader header, byte[] data, int offset, int length) {
    }

    /**
     * Invoked automatically each time the protocol is not supported.
     * 
     * <p>
     * The default implementation does nothing.
     * 
     * @param datalink
     *            datalink type associated with the packet
     * 
     * @param timestamp
     *            timestamp of the packet
     * 
     * @param data
     *            packet data
     * 
     * @param offset
     *            offset
     * 
     * @param length
     *            length
     */
    protected void onOther(int datalink, long timestamp, final byte[] data,
            int offset, int length) {
    }

    /**
     * offset advances across each header in turn while frameOffset and frameLength keep the
     * original range for onOther; length is reused for the payload size passed to onTcp or onUdp.
     */
    private void parseFrame(long timestamp, final byte[] packet, int offset,
            int length) {
        final int frameOffset = offset;
        final int frameLength = length;

        // The third test ensures offset + length <= packet.length without computing the sum; every
        // later read stays below end because each step first checks the bytes left.
        if (offset < 0 || length < EthernetHeader.HEADER_LENGTH
                || offset > packet.length - length) {
            // WARNING a truncated or malformed frame
            onOther(PacketConstants.DLT_EN10MB, timestamp, packet, offset, length);

            return;
        }

        // end is exclusive and marks the last captured byte of the frame plus one.
        final int end = offset + length;

        // Bytes 12-13 are compared directly, so only EtherType 0x0800 or 0x86DD passes.
        if ((packet[offset + 12] != 8 || packet[offset + 13] != 0)
                && (packet[offset + 12] != (byte) 0x86 || packet[offset + 13] != (byte) 0xDD)) {
            // WARNING a frame without an Ethernet II header
            onOther(PacketConstants.DLT_EN10MB, timestamp, packet, offset, length);

            return;
        }

        // Skips the 14-byte Ethernet header.
        offset += EthernetHeader.HEADER_LENGTH;

        // ipOffset marks the start of the IP header, so offset - ipOffset counts the header bytes
        // consumed when comparing against IP-declared lengths.
        final int ipOffset = offset;

        // Reached when the frame is exactly 14 bytes long.
        if (offset >= end) {
            // WARNING a frame without a payload
            onOther(PacketConstants.DLT_EN10MB, timestamp, packet, frameOffset, frameLength);

            return;
        }

        // The version is the high nibble of the first IP byte, so 0x45 gives 4 and 0x60 gives 6.
        final int version = (packet[offset] & 240) >> 4;

        switch (version) {
        case 4:
            // 20 bytes is the minimum IPv4 header, and parseIpv4 reads up to offset + 19.
            if (end - offset < 20) {
                onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                        frameOffset, frameLength);

                return;
            }

            final Ipv4Header ipv4 = parseIpv4(packet, offset + 0);

            // A header length below 5 words is invalid; a length above the captured bytes, such as
            // 15 words (60 bytes) with only 40 left, is rejected.
            if (ipv4.headerLength < 5 || ipv4.headerLength * 4 > end - offset) {
                onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                        frameOffset, frameLength);

                return;
            }

            // Skips any IPv4 options along with the fixed header.
            offset += ipv4.headerLength * 4;

            switch (ipv4.protocol) {
            // ICMP ends the frame without any callback.
            case PacketConstants.ICMP:
                break;

            case PacketConstants.TCP:
                // parseTcp reads up to offset + 19, so 20 bytes must remain.
                if (end - offset < 20) {
                    onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                            frameOffset, frameLength);

                    return;
                }

                final TcpHeader tcp = parseTcp(packet, offset);

                // The same range rule as for the IPv4 header: at least 5 words and no more than
                // the captured bytes.
                if (tcp.dataOffset < 5 || tcp.dataOffset * 4 > end - offset) {
                    onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                            frameOffset, frameLength);

                    return;
                }

                // Links the IP header so hooks can reach the addresses.
                tcp.ipv4Header = ipv4;

                offset += tcp.dataOffset * 4;
                // The payload comes from the IP total length minus the IP and TCP headers; with
                // totalLength 40, IHL 5 and dataOffset 5 it is 40 - 40 = 0, even if a 60-byte
                // frame leaves 6 padding bytes after the TCP header.
                length = ipv4.totalLength - (offset - ipOffset);

                // Negative when the IP total length is smaller than the headers already consumed.
                if (length < 0) {
                    onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                            frameOffset, frameLength);

                    return;
                }

                // Clamps to the captured bytes when the capture ends before the IP-declared
                // length.
                length = Math.min(length, end - offset);

                onTcp(tcp, packet, offset, length);
                break;

            case PacketConstants.UDP:
                // parseUdp reads 8 bytes.
                if (end - offset < 8) {
                    onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                            frameOffset, frameLength);

                    return;
                }

                final UdpHeader udp = parseUdp(packet, offset);

                // A UDP length below 8 cannot cover its own header.
                if (udp.length < 8) {
                    onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                            frameOffset, frameLength);

                    return;
                }

                udp.ipv4Header = ipv4;

                offset += 8;
                // The payload is the UDP length minus the header, clamped to the captured bytes,
                // so udp.length 20 gives 12 bytes when they are present.
                length = Math.min(udp.length - 8, end - offset);

                onUdp(udp, packet, offset, length);
                break;

            // Any other IPv4 protocol goes to onOther.
            default:
                // WARNING unknown protocol
                onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                        frameOffset, length);
            }

            // Ends the IPv4 case, so control does not fall into the IPv6 case.
            return;

        case 6:
            // The fixed IPv6 header is 40 bytes, and parseIpv6 reads all of them.
            if (end - offset < 40) {
                onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                        frameOffset, frameLength);

                return;
            }

            final Ipv6Header ipv6 = parseIpv6(packet, offset + 0);

            // fixed IPv6 header length
            offset += 40;

            // Walks the chain of extension headers: each one names the following header in its
            // first byte, and the loop stops at the first value that is not 0, 43 or 60.
            int nextHeader = ipv6.nextHeader;
            boolean ok = false;
            while (!ok) {
                switch (nextHeader) {
                case 0: // Hop-by-Hop Options Header
                case 43: // Routing Header
                case 60: // Destination Options Header
                    // An extension header must supply at least its next-header and length bytes.
                    if (end - offset < 2) {
                        onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                                frameOffset, frameLength);

                        return;
                    }

                    // The second byte counts 8-byte units after the first 8, so 0 gives 8 bytes
                    // and 2 gives 24; each pass advances at least 8 bytes and is checked against
                    // end, so the loop terminates.
                    final int extensionLength = 8 * ((packet[offset + 1] & 0xFF) + 1);

                    if (extensionLength > end - offset) {
                        onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                                frameOffset, frameLength);

                        return;
                    }

                    nextHeader = packet[offset] & 0xFF;
                    offset += extensionLength;

                    // Repeats the loop with ok still false to examine the next header.
                    continue;

                case PacketConstants.TCP:
                    ok = true;

                    if (end - offset < 20) {
                        onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                                frameOffset, frameLength);

                        return;
                    }

                    // Same TCP checks as the IPv4 path, applied after any extension headers.
                    final TcpHeader tcp = parseTcp(packet, offset);

                    if (tcp.dataOffset < 5 || tcp.dataOffset * 4 > end - offset) {
                        onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                                frameOffset, frameLength);

                        return;
                    }

                    tcp.ipv6Header = ipv6;

                    // offset - ipOffset now counts the fixed header, extension headers and TCP
                    // header, so payloadLength 32 with no extensions and a 20-byte TCP header
                    // gives 32 + 40 - 60 = 12.
                    offset += tcp.dataOffset * 4;
                    // the payload length does not include the fixed header
                    length = ipv6.payloadLength + 40
                            - (offset - ipOffset);

                    // Negative when the declared payload is shorter than the extension and TCP
                    // headers consumed.
                    if (length < 0) {
                        onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                                frameOffset, frameLength);

                        return;
                    }

                    // Clamps to the captured bytes when the capture ends before the declared
                    // payload.
                    length = Math.min(length, end - offset);

                    onTcp(tcp, packet, offset, length);
                    break;

                case PacketConstants.UDP:
                    ok = true;

                    if (end - offset < 8) {
                        onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                                frameOffset, frameLength);

                        return;
                    }

                    // Same UDP checks and payload rule as the IPv4 path.
                    final UdpHeader udp = parseUdp(packet, offset);

                    if (udp.length < 8) {
                        onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                                frameOffset, frameLength);

                        return;
                    }

                    // Links the IPv6 header so hooks can reach the addresses.
                    udp.ipv6Header = ipv6;

                    offset += 8;
                    length = Math.min(udp.length - 8, end - offset);

                    onUdp(udp, packet, offset, length);
                    break;

                // Next header value 1 (PacketConstants.ICMP) ends the walk without any callback.
                case PacketConstants.ICMP:
                    ok = true;
                    break;

                // Any other next-header value, including extension types other than 0, 43 and 60,
                // ends the walk at onOther.
                default:
                    ok = true;

                    // WARNING unknown protocol
                    onOther(PacketConstants.DLT_EN10MB, timestamp, packet,
                            frameOffset, length);
                }
            }

            return;

        // Versions other than 4 and 6 go to onOther.
        default:
            // WARNING unknown version (field Version); not an IP packet
            onOther(PacketConstants.DLT_EN10MB, timestamp, packet, frameOffset, length);
        }
    }

}
