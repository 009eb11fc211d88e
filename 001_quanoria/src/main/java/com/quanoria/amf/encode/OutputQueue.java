package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.d.ChunkSource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Message queue.
 */
class OutputQueue {

    /**
     * Scheduled messages.
     */
    private LinkedList<ChunkSource> pending;

    /**
     * True when queue is being flushed.
     */
    private volatile boolean flushing;

    /**
     * Offset in current message.
     */
    private int offset;

    /**
     * Chunk size for last message.
     */
    private int lastSize;

    /**
     * Buffered bytes count.
     */
    private volatile int totalBytes;

    /**
     * Payload bytes still to be written.
     */
    private volatile int headOffset;

    /**
     * Queue order.
     */
    public final int order;
    final BandwidthScheduler owner;
    /**
     * @param owner Owning scheduler.
     * @param order Queue order.
     */
    public OutputQueue(final BandwidthScheduler owner, final int order) {
        this.owner = owner;
        
        this.offset = 0;
        this.pending = null;
        this.flushing = false;
        this.lastSize = 0;
        this.totalBytes = 0;
        this.headOffset = 0;

        this.order = order;
        
        this.offset = 0;
        this.pending = new LinkedList<ChunkSource>();
    }

    /**
     * Adds new message to queue.
     * @param msg Message to add.
     */
    public synchronized void add(final ChunkSource msg) {
        // Only the newest message's chunk size is kept.
        lastSize = msg.header.chunkSize;
        // totalBytes sums header.size and headOffset sums remaining(). For the cached streams in this
        // package, remaining() encodes the payload and sets header.size here, at enqueue time.
        headOffset += msg.remaining();
        totalBytes += msg.header.size;

        pending.add(msg);
    }

    /**
     * Discards queued messages, keeping a partly written head message.
     * @return Discarded byte count.
     */
    public synchronized int discardAcked() {
        // Returns 0 while another discard is running, or when no bytes are counted.
        if (flushing)
            return 0;

        if (totalBytes == 0)
            return 0;

        // While flushing is set, writeTo sleeps in a loop. The finally block clears the flag even
        // if counting throws.
        flushing = true;

        try {
            int discarded = 0;
            for (final ChunkSource msg : pending) 
                discarded += msg.header.size;
            
            // An offset of 0 means no message is partly written, so the whole queue can go.
            if (offset == 0) {
                pending.clear();
                totalBytes = 0;
                headOffset = 0;
            } else {
                // Keeping the partly written head message.
                final ChunkSource head = pending.getFirst();
                
                final LinkedList<ChunkSource> newPending = new LinkedList<ChunkSource>();
                newPending.add(head);
                pending = newPending;
    
                // The kept head counts as not discarded, e.g. three messages of length 100 with
                // the head partly written give 300 - 100 = 200.
                totalBytes = 0;
                // headOffset becomes the head's unwritten payload, e.g. size 500 at offset 200
                // leaves 300.
                headOffset = head.header.size - offset;
    
                discarded -= head.header.size;
            }
            
            return discarded;
        } finally {
            flushing = false;
        }
    }

    /**
     * @return Chunk size for last message.
     */
    public int getLastSize() {
        return lastSize;
    }

    /**
     * @return Payload bytes still to be written.
     */
    public int getHeadOffset() {
        return headOffset;
    }

    /**
     * @return Buffered bytes count.
     */
    public int getTotalBytes() {
        return totalBytes;
    }

    public boolean hasPending() {
        return pending.size() > 0;
    }

    /**
     * Writes queue contents to output stream.
     * @param os Output stream.
     * @param quota Max chunks to write.
     * @param maxChunkSize Max chunk size, used when writing.
     * @return Count of written bytes.
     * @throws IOException I/O error.
     * @throws InterruptedException Execution interrupted.
     */
    public synchronized int writeTo(final OutputStream os, final int quota, final int maxChunkSize) throws IOException,
            InterruptedException {
        int bytesWritten = 0;
        int chunksLeft = quota;

        // Waiting until remove operation completion.
        while (flushing)
            Thread.sleep(1);

        // Writes messages in order until the quota is used up or the queue is empty.
        while (hasPending() && chunksLeft > 0) {
            final ChunkSource message = pending.getFirst();
            // The header goes through the chunk tracker before every write attempt, including when
            // a partly written head resumes.
            owner.owner.chunkTracker.setPreviousHeader(message.header);

            // totalBytes drops once per message, when its first byte is about to go out, not once
            // per chunk.
            if (offset == 0)
                totalBytes -= message.header.size;

            // A positive result is the offset reached when the quota ran out. The message stays at
            // the head and offset resumes it on the next call.
            final int nextOffset = SharedObjectCodec.writeChunkRange(os, message, offset, chunksLeft, maxChunkSize);
            if (nextOffset > 0) {
                bytesWritten += nextOffset - offset;
                headOffset -= nextOffset - offset;
                
                offset = nextOffset;

                break;
            }
            // Any other result means the message was finished, so all of its remaining payload
            // counts as written.
            bytesWritten += message.header.size - offset;

            // The chunks used are taken by rounding up, e.g. 1000 remaining bytes at 128
            // count as 8. maxChunkSize must be positive.
            chunksLeft -= (message.header.size - offset + maxChunkSize - 1) / maxChunkSize;
            headOffset -= message.header.size - offset;
            offset = 0;

            pending.removeFirst();
        }

        return bytesWritten;
    }

}
