package com.quanoria.app.uv.session;

import com.quanoria.flv.FlvFile;
import com.quanoria.protocol.rtmp.packet.VideoHeader;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.stream.MediaData;
import com.quanoria.stream.MediaStreamInfo;
import com.quanoria.stream.StreamInfo;
import com.quanoria.util.ObjectList;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stream state.
 * 
 */
public final class StreamState implements Serializable {

    /**
     * Serial version user identifier.
     */
    private static final long serialVersionUID = -1983319160909662173L;

    /**
     * Stream identifier.
     */
    private final int streamId;

    /**
     * Event that created this stream.
     */
    private final Event source;

    /**
     * Time in milliseconds that the stream stopped or -1 if the stream is
     * live.
     */
    private long endTime = -1;

    /**
     * Media stream name or empty string if the name is not known.
     */
    private String publishName = null;

    /**
     * Direction of media stream data.
     */
    private Endpoint direction = null;

    /**
     * Playback buffer length.
     */
    private int bufferLength = 0;

    /**
     * Status of playing or recording audio.
     */
    private boolean audioActive = true;

    /**
     * Codec number of audio if available; otherwise -1.
     */
    int audioFormat = -1;

    /**
     * Status of playing or recording video.
     */
    private boolean videoActive = true;

    /**
     * Codec number of video if available; otherwise -1.
     */
    int videoFormat = -1;

    long audioDelay = -1; // no start time yet

    long videoDelay = -1;

    MediaStreamInfo audioStats = null;

    private List<MediaStreamInfo> samples = null;

    private StreamInfo videoStats = null;

    private List<StreamInfo> statsHistory = null;

    private List<MessagePair> messages = null;

    private Map<String, Object> attributes = null;

    /**
     * Constructs a stream state object.
     * 
     * @param streamId
     *            stream identifier
     * @param event
     *            event that created this stream
     */
    public StreamState(int streamId, Event event) {
        super();

        this.streamId = streamId;
        this.source = event;
        this.publishName = "";
        this.messages = new ObjectList<MessagePair>();
        this.samples = new ObjectList<MediaStreamInfo>();
        this.statsHistory = new ObjectList<StreamInfo>();
        this.audioStats = new MediaStreamInfo();
        this.videoStats = new StreamInfo();
        this.attributes = new HashMap<String, Object>(2);
    }

    /**
     * Returns the stream identifier.
     * 
     * @return the stream identifier
     */
    public final int getId() {
        return this.streamId;
    }

    /**
     * Returns the time in milliseconds that the stream started.
     * 
     * @return the start time
     */
    public final long getStartTime() {
        return this.source.offset;
    }

    /**
     * Returns the publish name of the stream.
     * 
     * @return the publish name of the stream
     */
    public final String getPublishName() {
        return this.publishName;
    }

    /**
     * Returns the direction of the stream.
     * 
     * @return the direction of the stream
     */
    public final Endpoint getDirection() {
        return this.direction;
    }

    public int getBufferLength() {
        return this.bufferLength;
    }

    /**
     * Returns the time in milliseconds that the stream stopped or -1 if the
     * stream is live.
     * 
     * @return the end time or -1
     */
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Returns the live duration of the stream if disconnected; otherwise, the
     * current duration of the stream.
     * 
     * @param localTimestamp
     *            the local timestamp for the current duration
     * @return the live duration of the stream if disconnected; otherwise, the
     *         current duration of the stream
     */
    public long getDuration(long localTimestamp) {
        return ((this.endTime > 0) ? this.endTime : localTimestamp) - this.source.offset;
    }

    /**
     * Returns a flag indicating whether this is a live stream or a recording.
     * 
     * @return <code>true</code> if this is a live stream; otherwise, it is a
     *         recorded stream
     */
    public final boolean isLive() {
        return this.endTime < 0;
    }

    /**
     * Returns a flag indicating whether this state includes audio
     * configuration.
     * 
     * @return <code>true</code> if this state includes audio configuration
     */
    public final boolean hasAudio() {
        return (this.audioActive) && this.audioFormat > 0;
    }

    /**
     * Returns the current audio bitrate in kilobits per second.
     * 
     * @return the current audio bitrate in kilobits per second
     */
    public int getAudioBitrate() {

        if (!hasAudio()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(0);

        final int bitrate = MediaStreamInfo.bitrate(
		currentSample.audioInfo.lastTimestamp, currentSample.audioInfo,
		previousSample.audioInfo);

        return bitrate / 128;
    }

    /**
     * Returns the audio bitrate between the two latest samples.
     * 
     * @return the audio bitrate between the two latest samples
     */
    public int getAudioRecentBitrate() {

        if (!hasAudio()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(l - 2);

        final int bitrate = MediaStreamInfo.bitrate(
        currentSample.time - previousSample.time,
        currentSample.audioInfo, previousSample.audioInfo);

        return bitrate / 128;
    }

    /**
     * Returns the media start time of the stream minus the actual start time.
     * 
     * @return the media start time of the stream minus the actual start time
     */
    public long getAudioDrift() {

        if (!hasAudio() || !isLive()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(0);

        final long delay =
        currentSample.time - previousSample.time - currentSample.audioInfo.lastTimestamp;
        return -delay;
    }

    /**
     * Returns the codec number of the audio stream.
     * 
     * @return the codec number of the audio stream
     */
    public final int getAudioCodec() {
        return this.audioFormat;
    }

    public float getAudioBytesPerSecond() {

        if (!hasAudio()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(0);

        final long timeInterval = currentSample.audioInfo.lastTimestamp - previousSample.audioInfo.lastTimestamp;

        if (timeInterval == 0) {
            return 0;
        }

        final long packetInterval = currentSample.audioInfo.packetCount - previousSample.audioInfo.packetCount;
        final float bytesPerSecond = packetInterval * 1000.0F / timeInterval;

        return bytesPerSecond;
    }

    public float getAudioFramesPerSecond() {

        if (!hasAudio()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(l - 2);

        final long timeInterval = currentSample.audioInfo.lastTimestamp - previousSample.audioInfo.lastTimestamp;

        if (timeInterval == 0) {
            return 0;
        }

        final long packetInterval = currentSample.audioInfo.packetCount - previousSample.audioInfo.packetCount;

        return packetInterval * 1000.0F / timeInterval;
    }

    public long getAudioBytes() {
        return this.audioStats.audioInfo.packetCount;
    }

    /**
     * Returns a flag indicating whether this state includes video
     * configuration.
     * 
     * @return <code>true</code> if this state includes video configuration
     */
    public final boolean hasVideo() {
        return (this.videoActive) && this.videoFormat > 0;
    }

    /**
     * Returns the current video bitrate in kilobits per second.
     * 
     * @return the current video bitrate in kilobits per second
     */
    public int getVideoBitrate() {

        if (!hasVideo()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(0);

        final int bitrate = MediaStreamInfo.bitrate(
        currentSample.videoInfo.lastTimestamp, currentSample.videoInfo,
        previousSample.videoInfo);

        return bitrate / 128;
    }

    /**
     * Returns the video bitrate between the two latest samples.
     * 
     * @return the video bitrate between the two latest samples
     */
    public int getVideoRecentBitrate() {

        if (!hasVideo()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(l - 2);

        final int bitrate = MediaStreamInfo.bitrate(
        currentSample.time - previousSample.time,
        currentSample.videoInfo, previousSample.videoInfo);

        return bitrate / 128;
    }

    /**
     * Returns the media start time of the stream minus the actual start time.
     * 
     * @return the media start time of the stream minus the actual start time
     */
    public long getVideoDrift() {

        if (!hasVideo() || !isLive()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(0);

        final long delay =
        currentSample.time - previousSample.time - currentSample.videoInfo.lastTimestamp;
        return -delay;
    }

    /**
     * Returns the codec number of the video stream.
     * 
     * @return the codec number of the video stream
     */
    public final int getVideoCodec() {
        return this.videoFormat;
    }

    public float getVideoBytesPerSecond() {

        if (!hasVideo()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(0);

        final long timeInterval = currentSample.videoInfo.lastTimestamp - previousSample.videoInfo.lastTimestamp;

        if (timeInterval == 0) {
            return 0;
        }

        final long packetInterval = currentSample.videoInfo.packetCount - previousSample.videoInfo.packetCount;
        final float bytesPerSecond = packetInterval * 1000.0F / timeInterval;

        return bytesPerSecond;
    }

    public float getVideoFramesPerSecond() {

        if (!hasVideo()) {
            return 0;
        }

        final int l = this.samples.size();

        if (l < 2) {
            return 0;
        }

        final MediaStreamInfo currentSample = this.samples.get(l - 1);
        final MediaStreamInfo previousSample = this.samples.get(l - 2);

        final long timeInterval = currentSample.videoInfo.lastTimestamp - previousSample.videoInfo.lastTimestamp;

        if (timeInterval == 0) {
            return 0;
        }

        final long packetInterval = currentSample.videoInfo.packetCount - previousSample.videoInfo.packetCount;

        return packetInterval * 1000.0F / timeInterval;
    }

    public long getVideoBytes() {
        return this.audioStats.videoInfo.packetCount;
    }

    public long getVideoFrameCount() {
        return this.videoStats.packetCount;
    }

    /**
     * Returns the received messages.
     * 
     * @return the received messages
     */
    public final List<MessagePair> getMessages() {
        return this.messages;
    }

    /**
     * Returns the current media statistics of the stream.
     * 
     * @return the current media statistics of the stream
     */
    public final MediaStreamInfo getAudioStats() {
        return this.audioStats;
    }

    /**
     * Returns the list of the successively computed statistics.
     * 
     * @return the list of successively computed statistics
     */
    public final List<MediaStreamInfo> getSamples() {
        return this.samples;
    }

    /**
     * Returns the video frame statistics of the stream.
     * 
     * @return the video frame statistics of the stream
     */
    public final StreamInfo getVideoStats() {
        return this.videoStats;
    }

    /**
     * Returns the map of stream attributes.
     * 
     * @return the map of stream attributes
     */
    public final Map<String, Object> getAttributes() {
        return this.attributes;
    }

    /**
     * Updates this stream state from the given event.
     * 
     * @param event
     *            event to apply
     */
    public void handleMessage(Event event) {

        switch (event.type) {

        case AUDIO: {

            final MediaData a = (MediaData) event.payload;

            if (a.size() > 0) {
                this.audioFormat = a.getType();
            }

            MediaStreamInfo.update(this.audioStats.audioInfo, a);
            break;
        }

        case FLV: {

            try {

                final MediaData streamData = (MediaData) event.payload;

                final InputStream is = streamData.openStream();
                final PlaybackListener l = new PlaybackListener(this, streamData);

                while (is.available() > 0) {
                    FlvFile.readTag(is, l);
                }

            } catch (final Exception e) {
                ;
            }

            break;
        }

        case METHOD_INVOCATION: {

            final CommandMessage message = (CommandMessage) event.payload;

            if (this.direction == null) {

                if ("play".equals(message.name)) {

                    this.direction = Endpoint.SERVER;

                    this.publishName = RtmpMessages.getPlayStreamName2(message);

                } else if ("publish".equals(message.name)) {

                    this.direction = Endpoint.CLIENT;

                    this.publishName = RtmpMessages.getPublishStreamName2(message);
                }

            } else {

                if ("receiveAudio".equals(message.name)) {

                    recordSample(event.offset);

                    this.audioActive = RtmpMessages.isReceiveFlag(message);

                } else if ("receiveVideo".equals(message.name)) {

                    recordSample(event.offset);

                    this.videoActive = RtmpMessages.isReceiveFlag(message);

                } else if ("closeStream".equals(message.name)) {

                    recordSample(event.offset);

                    this.endTime = event.offset;
                }
            }

            this.messages.add(new MessagePair(event));
            break;
        }

        case USER_CONTROL_MESSAGE: {

            final UserControlMessage message = (UserControlMessage) event.payload;

            switch (message.eventType) {

            // buffer length event
            case UserControlMessage.SET_BUFFER_LENGTH: {
                this.bufferLength = message.value2;
                break;
            }

            default:
                break;
            }

            break;
        }

        case VIDEO: {

            final MediaData a = (MediaData) event.payload;

            if (a.size() > 0) {
                this.videoFormat = a.getType();
            }

            MediaStreamInfo.update(this.audioStats.videoInfo, a);
            accumulateVideo(a);
            break;
        }

        default:
            break;
        }
    }

    /**
     * Records the current statistics as a sample while the stream is live.
     * 
     * @param time
     *            time reference
     */
    public void recordSample(long time) {

        if (!isLive()) {
            return;
        }

        final long elapsed = time - this.source.offset;

        this.samples.add(new MediaStreamInfo(elapsed, this.audioStats.videoInfo, this.audioStats.audioInfo,
        this.audioStats.dataInfo));
        
        this.statsHistory.add(new StreamInfo(elapsed, this.videoStats));
    }

    /**
     * Sets the end time of the stream.
     * 
     * @param endTime
     *            end time to set
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the string representation of this object.
     * 
     * @return the string representation of this object
     */
    @Override
    public String toString() {
        return "Stream " + this.streamId;
    }

    void accumulateVideo(MediaData a) {

        final int videoType = VideoHeader.frameType(a.getType());

        if (videoType != 1) {
            return;
        }

        this.videoStats.packetCount += 1;
        this.videoStats.byteCount += a.size();
    }
}
