/*
 * Holds the command names a client sends or handles on an RTMP connection, from connect through
 * stream creation, publishing and playback control. DISCONNECT_REQUEST carries the same string as
 * DISCONNECT, so a received name matches both constants.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * Command names.
 */
public final class CommandName {

    public static final String CONNECT         = "connect";
    public static final String DISCONNECT      = "disconnect";

    public static final String CREATE_STREAM   = "createStream";

    public static final String DELETE_STREAM  = "deleteStream";

    public static final String CLOSE_STREAM  = "closeStream";

    public static final String RELEASE_STREAM  = "releaseStream";

    public static final String PUBLISH = "publish";
    public static final String PAUSE   = "pause";

    public static final String SEEK    = "seek";
    public static final String PLAY    = "play";

    public static final String DISCONNECT_REQUEST = "disconnect";

    public static final String RECEIVE_VIDEO = "receiveVideo";
    public static final String RECEIVE_AUDIO = "receiveAudio";

    /** Hidden constructor. */
    private CommandName() { }
}
