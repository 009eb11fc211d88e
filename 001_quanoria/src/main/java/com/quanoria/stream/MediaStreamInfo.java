package com.quanoria.stream;

import java.io.Serializable;

/**
 * A class that can maintain three stream statistics data structures,
 * {@link StreamInfo} instances, for the video, audio, and data streams,
 * respectively.
 */
public final class MediaStreamInfo
    implements
        Serializable,
        Cloneable {

    /**
     * The serialisation identifier for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param elapsedTime
     *            the elapsed time in milliseconds
     * @param s1
     *            the later stream statistics
     * @param s0
     *            the earlier stream statistics
     * @return the byte count difference per second, or 0 if no time elapsed
     */
    public static int bitrate(
        final long elapsedTime,
        final StreamInfo s1,
        final StreamInfo s0) {

        return elapsedTime == 0
            ? 0 : (int)((s1.byteCount - s0.byteCount) * 1000L / elapsedTime);
    }

    /**
     * Records the given media data in the stream statistics.
     *
     * @param streamInfo
     *            the stream statistics to update
     * @param mediaData
     *            the media data to record
     *
     * @return the timestamp delta of the given media data
     */
    public static int update(
        final StreamInfo streamInfo,
        final MediaData mediaData) {

        if (mediaData.size() == 0) {
            streamInfo.packetCount++;
            return mediaData.sequenceNumber;
        }
        long offset = -1;
        if (streamInfo.packetCount == 0) {
            offset = 0;
            streamInfo.startWallTime = System.currentTimeMillis();
            streamInfo.lastTimestamp = 0;
            mediaData.sequenceNumber = 0;
        }
        else if (mediaData.isSynced()) {
            offset = mediaData.timestamp - streamInfo.lastTimestamp;
            streamInfo.lastTimestamp = mediaData.timestamp;
        }
        else if (mediaData.sequenceNumber < 0) {
            offset = 0;
            streamInfo.lastTimestamp += mediaData.sequenceNumber;
        }
        else if (mediaData.sequenceNumber > 5000) {
            offset = mediaData.sequenceNumber - streamInfo.lastTimestamp;
            streamInfo.lastTimestamp = mediaData.sequenceNumber;
        }
        else {
            offset = mediaData.sequenceNumber;
            streamInfo.lastTimestamp += mediaData.sequenceNumber;
        }
        streamInfo.packetCount++;
        streamInfo.byteCount += mediaData.size();
        return (int)offset;
    }


    /**
     * Records a sample in the stream statistics.
     *
     * @param s
     *            the stream statistics to update
     * @param offset
     *            the timestamp of the sample
     * @param size
     *            the size of the sample in bytes
     */
    public static void recordSample(
        final StreamInfo s,
        final long offset,
        final int size) {

        if (s.packetCount == 0) {
            s.startWallTime = System.currentTimeMillis();
            s.lastTimestamp = 0;
        }
        else {
            s.lastTimestamp = offset;
        }
        s.packetCount++;
        s.byteCount += size;
    }

    public final long time;
    public final StreamInfo videoInfo;
    public final StreamInfo audioInfo;
    public final StreamInfo dataInfo;

    public MediaStreamInfo(
        final long time,
        final StreamInfo videoInfo,
        final StreamInfo audioInfo,
        final StreamInfo dataInfo) {

        this.time      = time;
        this.videoInfo = (StreamInfo)videoInfo.clone();
        this.audioInfo = (StreamInfo)audioInfo.clone();
        this.dataInfo  = (StreamInfo)dataInfo .clone();
    }

    public MediaStreamInfo(final long time) {
        this.time      = time;
        this.videoInfo = new StreamInfo();
        this.audioInfo = new StreamInfo();
        this.dataInfo  = new StreamInfo();
    }

    /**
     * Creates a new instance of a {@code MediaStreamInfo} class.
     */
    public MediaStreamInfo() {
        this(0L);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        return new MediaStreamInfo(this.time, this.videoInfo, this.audioInfo, this.dataInfo);
    }

    /**
     * Returns whether the current instance of this class is equal to another object.
     *
     * @param that
     *            an object to compare with this instance of this class
     *
     * @return {@code true} if the given object is equal to this object,
     *         {@code false} otherwise
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object that) {
        if (that == null) {
            return false;
        }
        if (that == this) {
            return true;
        }
        if (!(that instanceof MediaStreamInfo)) {
            return false;
        }
        final MediaStreamInfo thatMediaStreamInfo = (MediaStreamInfo)that;
        if (this.time != thatMediaStreamInfo.time) {
            return false;
        }
        if (!this.videoInfo.equals(thatMediaStreamInfo.videoInfo)) {
            return false;
        }
        if (!this.audioInfo.equals(thatMediaStreamInfo.audioInfo)) {
            return false;
        }
        if (!this.dataInfo .equals(thatMediaStreamInfo.dataInfo)) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code for this object.
     *
     * @return a hash code for this object
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return (int)this.time;
    }

    /**
     * Provides a concise but informative representation of this object.
     *
     * @return a <code>String</code> representation of this <code>Object</code>
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return
            "MediaStreamInfo [" + this.time
                + ", " + this.videoInfo
                + ", " + this.audioInfo
                + ", " + this.dataInfo
            + "]";
    }
}
