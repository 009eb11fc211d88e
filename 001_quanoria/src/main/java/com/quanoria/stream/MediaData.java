package com.quanoria.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * The base class for all types containing media data.
 */
public abstract class MediaData
    implements Serializable
{
    /**
     * The serialisation identifier for this class.
     */
    private static final long serialVersionUID = 1L;

    public int sequenceNumber = -1;

    public long timestamp = -1;

    /**
     * Construct an instance of the {@code MediaData} class.
     */
    public MediaData() {
        super();
    }

    /**
     * Construct an instance of the {@code MediaData} class.
     *
     * @param sequenceNumber
     *            the sequence number
     */
    public MediaData(
        final int sequenceNumber) {

        super();
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Construct an instance of the {@code MediaData} class.
     * 
     * @param sequenceNumber
     *            the sequence number
     * @param timestamp
     *            the timestamp
     */
    public MediaData(
        final int sequenceNumber,
        final long timestamp) {
        
        super();
        this.sequenceNumber = sequenceNumber;
        this.timestamp = timestamp;
    }

    /**
     * Returns whether this object's timestamp is synchronised or not.
     *
     * @return {@code true} if the sequence number equals the timestamp, {@code false} otherwise
     */
    public boolean isSynced() {
        return this.sequenceNumber == this.timestamp;
    }

    /**
     * Returns the size of this media data.
     *
     * @return the size of this media data
     */
    public abstract int size();

    /**
     * Returns the type of this media data.
     * 
     * @return the type of this media data
     */
    public abstract int getType();

    /**
     * Opens a stream over this media data.
     * 
     * @return an input stream over this media data
     */
    public abstract InputStream openStream();

    /**
     * Serialises this media payload.
     *
     * @param outputStream
     *            the {@link OutputStream} to write to
     * @param body_size
     *            the body size
     * @param chunk_size
     *            the chunk size
     *
     * @throws IOException
     *             if writing fails
     */
    public abstract int writeTo(
        final OutputStream outputStream,
        final int body_size,
        final int chunk_size) throws IOException;

    /**
     * {@inheritDoc}
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "MediaData [" + size() + " " + this.sequenceNumber + " " + this.timestamp + "]";
    }
}
