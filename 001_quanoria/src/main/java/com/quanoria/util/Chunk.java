package com.quanoria.util;

/**
 * Chunk of data in {@link ChunkBuffer}.
 */
final class Chunk
{
    /**
     * Timestamp of chunk creation.
     */
    public final long timestamp;

    /**
     * Data stored in chunk.
     */
    public final byte[] data;

    /**
     * Length of data stored in chunk.
     */
    public int length;

    /**
     * Buffer owning the chunk.
     */
    final ChunkBuffer buffer;

    /**
     * Constructor.
     * 
     * @param buffer
     *            Buffer owning the chunk.
     * @param timestamp
     *            Timestamp of chunk creation.
     * @param size
     *            Size of data array in the chunk.
     */
    public Chunk(ChunkBuffer buffer, long timestamp, int size)
    {
        // The chunk starts empty, with length 0.
        this.buffer = buffer;
        this.length = 0;
        this.timestamp = timestamp;
        this.data = new byte[size];
        this.length = 0;
    }

    /**
     * This chunk starts with length equal to its full array size. Its timestamp is the current
     * time.
     */
    public Chunk(ChunkBuffer buffer, int maxChunkSize)
    {
        this.buffer = buffer;
        this.length = 0;
        this.timestamp = System.currentTimeMillis();
        this.data = new byte[maxChunkSize];
        this.length = maxChunkSize;
    }
}
