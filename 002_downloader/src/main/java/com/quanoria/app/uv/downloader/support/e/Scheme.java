/*
 * Names the URL schemes a connection can report from getScheme. This adds rtmpte, the encrypted
 * tunnelled form, to the four listed there.
 */
package com.quanoria.app.uv.downloader.support.e;

/**
 * Scheme names.
 */
public final class Scheme {

    public static final String RTMP   = "rtmp";
    public static final String RTMPT  = "rtmpt";
    public static final String RTMPS  = "rtmps";
    public static final String RTMPE  = "rtmpe";
    public static final String RTMPTE = "rtmpte";

    /** Hidden constructor. */
    private Scheme() { }
}
