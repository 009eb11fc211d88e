/*
 * Declares the operations of one RTMP stream. These include buffer time, rates and byte counters,
 * position and seeking, play, pause, mute, close and release, remote invocation, event listeners,
 * and frame delivery through a ListenerSupport. It also names the publishing types live, record
 * and append. It restates every NetStreamCode status string under the same constant names.
 */
package com.quanoria.app.uv.downloader.support.rtmp3;

import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;

/**
 * RTMP network stream.
 */
public interface NetStream {

    /**
     * The three RTMP publishing types: live only, recorded to a new file, or appended to an
     * existing recording.
     */
    public static final String LIVE                	 = "live";
    public static final String RECORD              	 = "record";
    public static final String APPEND            	 = "append";

    /** Status codes. */
    public static final String INVALID_ARG               = "NetStream.InvalidArg";

    /**
     * The status codes below duplicate NetStreamCode value for value; keep both in step.
     */
    public static final String CLEAR_SUCCESS             = "NetStream.Clear.Success";
    public static final String CLEAR_FAILED              = "NetStream.Clear.Failed";

    public static final String PUBLISH_START             = "NetStream.Publish.Start";
    public static final String PUBLISH_BAD_NAME          = "NetStream.Publish.BadName";
    public static final String FAILED                    = "NetStream.Failed";

    public static final String UNPUBLISH_SUCCESS         = "NetStream.Unpublish.Success";

    public static final String RECORD_START              = "NetStream.Record.Start";
    public static final String RECORD_NO_ACCESS          = "NetStream.Record.NoAccess";
    public static final String RECORD_STOP               = "NetStream.Record.Stop";
    public static final String RECORD_FAILED             = "NetStream.Record.Failed";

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
    public static final String SEEK_NOTIFY               = "NetStream.Seek.Notify";
    public static final String SEEK_FAILED               = "NetStream.Seek.Failed";
    public static final String PAUSE_NOTIFY              = "NetStream.Pause.Notify";
    public static final String UNPAUSE_NOTIFY            = "NetStream.Unpause.Notify";

    public static final String DATA_START                = "NetStream.Data.Start";

    public static final String PLAY_FILE_STRUCTURE_INVALID     = "NetStream.Play.FileStructureInvalid";
    public static final String PLAY_NO_SUPPORTED_TRACK_FOUND   = "NetStream.Play.NoSupportedTrackFound";



    // METHODS
    public double getRate();
    /**
     * Buffer time is a double, like the position, whose unit setPosition gives as seconds.
     */
    public double getBufferTime();


    public void setBufferTime(final double bufferTime);


    /**
     * Byte counters, matching the getBytesIn and getBytesOut that ConnectionStatistics also
     * offers.
     */
    public long getBytesIn();
    public long getBytesOut();


    public void setClientObject(final Object metadata);


    public Object getClientObject();
    public ObjectEncoding getObjectEncoding();


    /**
     * Average and peak rates mirror the same pair on ConnectionStatistics.
     */
    public double getAverageRate();
    public double getPeakRate();


    /**
     * The read side of setPosition, whose seek point is given in seconds.
     */
    public double getPosition();


    /**
     * Takes the ListenerSupport container, the class that fans frames out to FrameHandler
     * listeners.
     */
    public void setListenerSupport(ListenerSupport listenersSupport);


    /**
     * Receives a FrameDispatcher together with a numeric stream id.
     */
    public void onFrame(FrameDispatcher chunkDispatcher, int streamId);

    public void release();

    public void start();

    /**
     * play takes a ConnectionStatistics, which DelegatingStream implements, followed by the play
     * arguments as varargs.
     */
    public void play(final ConnectionStatistics nc, Object... args);


    /** Publishes the stream. */
    public void setProperty(String action, String name);


    /**
     * Pause and mute are each set with one boolean argument.
     */
    public void setPaused(final boolean paused);

    public void setMuted(boolean audioEnabled);


    public void close();




    /**
     * Seeks to the given time.
     * @param  seekTime seek point [s]
     */
    public void setPosition(final double seekTime);

    /**
     * Invokes the named method with the given arguments.
     */
    public void invoke(final String methodName, Object... args);

    /**
     * reset is declared alongside close and release; the interface does not say how they differ.
     */
    public void reset();

    /** Event listener support. */
    public void addListener(StreamEvents events);
    /**
     * Listener methods take StreamEvents, whose callbacks each receive this stream as their first
     * argument.
     */
    public void removeListener(StreamEvents events);
    public void removeAllListeners();

    public com.quanoria.stream.StreamInfo createNetConnection();
}
