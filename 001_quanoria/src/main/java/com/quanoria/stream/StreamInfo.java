package com.quanoria.stream;

import java.io.Serializable;

/**
 * A class that maintains stream history in terms of some generic measures.
 */
public final class StreamInfo
    implements
        Serializable,
        Cloneable {

    /**
     * The serialisation identifier for this class.
     */
    private static final long serialVersionUID = 1L;

    /** the wall-clock time at which the first packet was recorded */
    public long startWallTime;

    /** the timestamp of the last recorded packet */
    public long lastTimestamp;

    /**
     * the number of packets in the stream
     */
    public long packetCount;

    /**
     * the number of bytes in the stream
     */
    public long byteCount;

    /**
     * Creates a new {@code StreamInfo} instance with zero-initialised fields.
     */
    public StreamInfo() {
        this(0, 0, 0, 0);
    }

    public StreamInfo(
        final long startWallTime,
        final long lastTimestamp,
        final long packetCount,
        final long byteCount) {

        this.startWallTime = startWallTime;
        this.lastTimestamp = lastTimestamp;
        this.packetCount = packetCount;
        this.byteCount = byteCount;
    }

    public StreamInfo(
        final long startWallTime,
        final StreamInfo that) {

        this.startWallTime = startWallTime;
        this.lastTimestamp = that.lastTimestamp;
        this.packetCount = that.packetCount;
        this.byteCount = that.byteCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() {
        return new StreamInfo(this.startWallTime, this.lastTimestamp, this.packetCount, this.byteCount);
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
        if (!(that instanceof StreamInfo)) {
            return false;
        }
        final StreamInfo thatStreamInfo = (StreamInfo)that;
        if (this.startWallTime != thatStreamInfo.startWallTime) {
            return false;
        }
        if (this.lastTimestamp != thatStreamInfo.lastTimestamp) {
            return false;
        }
        if (this.packetCount != thatStreamInfo.packetCount) {
            return false;
        }
        if (this.byteCount != thatStreamInfo.byteCount) {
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
        return (int)this.startWallTime;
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
            "StreamInfo [" + this.startWallTime
                + ", " + this.lastTimestamp
                + ", " + this.packetCount
                + ", " + this.byteCount
            + "]";
    }
}
