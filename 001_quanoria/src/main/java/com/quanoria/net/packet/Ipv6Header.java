/*
 * Holds the fixed IPv6 header fields filled by PacketParser.parseIpv6; each address is a ByteSlice
 * of 16 bytes taken from the packet array.
 */
package com.quanoria.net.packet;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

/**
 * IPv6 header
 */
public final class Ipv6Header {

    public int       trafficClass;
    public int       flowLabel;
    public int       payloadLength;

    /**
     * Next header.
     */
    public int       nextHeader;
    public int       hopLimit;
    public ByteSlice sourceAddress;
    public ByteSlice destinationAddress;

}
