package com.quanoria.util;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Dynamic buffer composed of an arbitrary number of chunks of data.
 */
public final class ChunkBuffer
{
    /**
     * New chunks are at least this size, except when grow sizes them to fit a write.
     */
    private int maxChunkSize = 64 * 1024;

    private int size = 0;

    /**
     * readPos is an offset into the first chunk. writePos is an offset into the last chunk.
     */
    private int readPos = 0;

    private int writePos = 0;

    private LinkedList<Chunk> chunks = null;
    
    /**
     * take returns this reused array when the data lies in one chunk, so the next take overwrites
     * the result; a take across chunks returns a new array of one slice per chunk.
     */
    private final ByteSlice[] singleView = new ByteSlice[1];

    /**
     * Constructor.
     */
    public ChunkBuffer()
    {
        this(64 * 1024);
    }

    /**
     * Constructor.
     * 
     * @param maxChunkSize
     *            Maximum size of an individual chunk.
     */
    public ChunkBuffer(int maxChunkSize)
    {
        this.chunks = new LinkedList<Chunk>();

        this.maxChunkSize = maxChunkSize;
        this.readPos = writePos = size = 0;
        addChunk(maxChunkSize);
    }

    /**
     * @return Buffer size.
     */
    public final int getSize()
    {
        return size;
    }

    /**
     * Takes given amount of bytes.
     * 
     * @param n
     *            The amount of data to take.
     * @return A slice containing required amount of data.
     */
    public ByteSlice[] take(int n)
    {
        // n must not exceed size. This is not checked.
        size -= n;

        final Chunk chunk = this.chunks.getFirst();
        final byte[] src = chunk.data;
        // The request runs past the first chunk. That chunk is used up and removed, and reading
        // continues in the next one.
        if ((readPos + n) > chunk.length)
        {
            // at least two chunks should be used
            final ArrayList<ByteSlice> multiView = new ArrayList<ByteSlice>();
            do
            {
                final Chunk first = this.chunks.getFirst();
                final ByteSlice slice;
                if ((readPos + n) <= first.length)
                {
                    // the remaining data lies within the current first chunk, which stays even
                    // when read to its end: it may be the last one, which fill writes into
                    slice = new ByteSlice(first.data, readPos, n);
                    // readPos is 0 after a chunk is removed, so this equals readPos += n.
                    readPos = n;
                }
                else
                {
                    // remove exhausted chunk
                    slice = new ByteSlice(removeFirstChunk(), readPos, first.length - readPos);
                    readPos = 0;
                }
                n -= slice.length;
                multiView.add(slice);
            }
            while (n > 0);
            
            return multiView.toArray(new ByteSlice[multiView.size()]);
        }
        singleView[0] = new ByteSlice(src, readPos, n);
        readPos += n;
        return singleView;
    }

    /**
     * Fills buffer with data.
     * 
     * @param stream
     *            Source stream to read from.
     * @param n
     *            Number of bytes to read.
     * @throws IOException
     */
    public void fill(InputStream stream, int n) throws IOException
    {
        // A single fill or append never splits data. It goes wholly into the last chunk or wholly
        // into a new one.
        if (n == 0)
            return;

        size += n;

        final Chunk chunk = chunks.getLast();
        final byte[] buf = chunk.data;
        // The previous chunk's unused tail stays empty. Its length marks where take stops.
        if ((writePos + n) > buf.length)
        {
            Chunk chunk2 = grow(chunk, n);
            new DataInputStream(stream).readFully(chunk2.data, 0, n);
            writePos = n;
            chunk2.length = writePos;
        }
        else
        {
            new DataInputStream(stream).readFully(buf, writePos, n);
            writePos += n;
            chunk.length = writePos;
        }
    }

    /**
     * Appends data to buffer.
     * 
     * @param src
     *            Source data to append to buffer.
     * @param off
     *            Offset in available data.
     * @param n
     *            The number of being appended bytes.
     */
    public void append(byte[] src, int off, int n)
    {
        if (n == 0)
            return;

        size += n;

        final Chunk chunk = chunks.getLast();
        final byte[] buf = chunk.data;
        if ((writePos + n) > buf.length)
        {
            final Chunk chunk2 = grow(chunk, n);
            System.arraycopy(src, off, chunk2.data, 0, n);
            writePos = n;
            chunk2.length = writePos;
        }
        else
        {
            System.arraycopy(src, off, buf, writePos, n);
            writePos += n;
            chunk.length = writePos;
        }
    }

    /*
     * private
     */

    private Chunk grow(Chunk chunk, final int n)
    {
        // The new chunk is sized by the age of the last chunk in whole seconds, and is always at
        // least n. Example: an 8192-byte chunk aged 10 s gives 30*8192/10 = 24576.
        final long now = System.currentTimeMillis();
        final long elapsed = (now - chunk.timestamp) / 1000;

        Chunk newChunk = null;
        if (elapsed == 0)
        {
            // buffer is being filled quickly -- increase data array size to
            // max_chunk_size
            newChunk = new Chunk(this, now, Math.max(n, maxChunkSize));
        }
        else if (elapsed < 30)
        {
            // increase chunk size proportionally to amount of data arrived in
            // 30 seconds
            newChunk = new Chunk(this, now, Math.max(n, 30 * chunk.data.length / (int) elapsed));
        }
        else if (elapsed > 60)
        {
            // decrease chunk size twice
            newChunk = new Chunk(this, Math.max(n, Math.min(chunk.length / 2, maxChunkSize)));
        }
        else
        {
            // leave size unchanged
            newChunk = new Chunk(this, now, Math.max(n, chunk.data.length));
        }

        chunks.addLast(newChunk);
        return newChunk;
    }

    private Chunk addChunk(int minLen)
    {
        // The chunk is at least maxChunkSize, and more only if minLen is larger.
        Chunk chunk = new Chunk(this, Math.max(minLen, maxChunkSize));
        chunks.addLast(chunk);
        return chunk;
    }

    /**
     * Returns the array so slices made from it stay valid after removal.
     */
    private byte[] removeFirstChunk()
    {
        final Chunk chunk = chunks.removeFirst();
        return chunk.data;
    }
}
