/*
 * Lists the RTMP message type ids, as bytes, that appear in ChunkHeader.typeId. Ids 0x0F to 0x11
 * are the AMF3 forms of data, shared object and command messages, whose AMF0 forms are 0x12 to
 * 0x14.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * RTMP packet types.
 */
public final class MessageType {

    public static final byte SET_CHUNK_SIZE      = 0x01;

    public static final byte ACKNOWLEDGEMENT     = 0x03;
    public static final byte USER_CONTROL        = 0x04;

    public static final byte WINDOW_ACK_SIZE     = 0x05;
    public static final byte SET_PEER_BANDWIDTH  = 0x06;

    public static final byte AUDIO               = 0x08;
    public static final byte VIDEO               = 0x09;

    public static final byte AMF3_DATA           = 0x0F;
    public static final byte AMF3_SHARED_OBJECT  = 0x10;
    public static final byte AMF3_COMMAND        = 0x11;

    public static final byte DATA                = 0x12;
    public static final byte SHARED_OBJECT       = 0x13;
    public static final byte COMMAND             = 0x14;

    public static final byte AGGREGATE           = 0x16;

    /** Hidden constructor. */
    private MessageType() { }
}
