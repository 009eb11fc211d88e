/*
 * Holds a single protocol version number, 2, as a compile-time constant.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * Protocol constant.
 */
public final class ProtocolConstants {

    public static final int VERSION = 0x02;

    /** Hidden constructor. */
    private ProtocolConstants() { }
}
