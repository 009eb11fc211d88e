/*
 * Holds the NetStream status code strings a server sends in the code entry of onStatus messages
 * for a stream. They are grouped by operation: clear, publish, unpublish, record, play, seek,
 * pause and data. NetStream repeats every one of these values under the same constant names, so a
 * change here must be mirrored there for code comparing against either.
 */
package com.quanoria.app.uv.downloader.support.d;

/**
 * NetStream status codes.
 */
public final class NetStreamCode {

    /**
     * A general code not tied to one operation, reported under the name InvalidArg.
     */
    public static final String INVALID_ARG               = "NetStream.InvalidArg";

    public static final String CLEAR_SUCCESS             = "NetStream.Clear.Success";
    public static final String CLEAR_FAILED              = "NetStream.Clear.Failed";

    /**
     * Publish outcomes; FAILED is the generic stream failure code, with no operation in its name.
     */
    public static final String PUBLISH_START             = "NetStream.Publish.Start";
    public static final String PUBLISH_BAD_NAME          = "NetStream.Publish.BadName";
    public static final String FAILED                    = "NetStream.Failed";

    public static final String UNPUBLISH_SUCCESS         = "NetStream.Unpublish.Success";

    /**
     * Record codes cover start, stop, failure and lack of access.
     */
    public static final String RECORD_START              = "NetStream.Record.Start";
    public static final String RECORD_NO_ACCESS          = "NetStream.Record.NoAccess";
    public static final String RECORD_STOP               = "NetStream.Record.Stop";
    public static final String RECORD_FAILED             = "NetStream.Record.Failed";

    /**
     * Playback codes. StreamEvents.onNetStatus names Play.Start and Play.Stop among the statuses
     * it receives.
     */
    public static final String PLAY_INSUFFICIENT_BW      = "NetStream.Play.InsufficientBW";
    public static final String PLAY_START                = "NetStream.Play.Start";
    public static final String PLAY_STREAM_NOT_FOUND     = "NetStream.Play.StreamNotFound";
    public static final String PLAY_STOP                 = "NetStream.Play.Stop";
    public static final String PLAY_FAILED               = "NetStream.Play.Failed";
    public static final String PLAY_RESET                = "NetStream.Play.Reset";
    public static final String PLAY_PUBLISH_NOTIFY       = "NetStream.Play.PublishNotify";
    public static final String PLAY_UNPUBLISH_NOTIFY     = "NetStream.Play.UnpublishNotify";
    public static final String PLAY_SWITCH               = "NetStream.Play.Switch";
    public static final String PLAY_COMPLETE             = "NetStream.Play.Complete";
    /**
     * Seek and pause codes each come as a success or notify value paired with a failure or resume
     * value.
     */
    public static final String SEEK_NOTIFY               = "NetStream.Seek.Notify";
    public static final String SEEK_FAILED               = "NetStream.Seek.Failed";
    public static final String PAUSE_NOTIFY              = "NetStream.Pause.Notify";
    public static final String UNPAUSE_NOTIFY            = "NetStream.Unpause.Notify";

    public static final String DATA_START                = "NetStream.Data.Start";

    /**
     * Two further playback failure codes that describe the media file's structure and its tracks.
     */
    public static final String PLAY_FILE_STRUCTURE_INVALID     = "NetStream.Play.FileStructureInvalid";
    public static final String PLAY_NO_SUPPORTED_TRACK_FOUND   = "NetStream.Play.NoSupportedTrackFound";

    /** Hidden constructor. */
    private NetStreamCode() { }
}
