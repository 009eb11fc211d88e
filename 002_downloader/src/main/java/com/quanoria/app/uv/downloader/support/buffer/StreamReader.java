/*
 * Handles one session's traffic on each receive callback. Incoming bytes are buffered in inBuf and
 * cut into chunks; session.chunks assembles them into messages, which are decoded into listener
 * events. After that, messages queued by enqueue are written out. Parsing keeps partial state
 * across calls in inOffset, inCount and pendingMsg, so a header or body split over several reads
 * is resumed. The outgoing queue is an AtomicReference swapped to null under the object lock, so
 * enqueue starts a new list while the old one is written. close waits briefly for that queue to
 * drain before dropping the buffers.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.encode.SharedObjectCodec;
import com.quanoria.b.a.b.blocks.ByteBlock;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.e.StreamListener;
import com.quanoria.app.uv.downloader.support.e.StreamListenerAdapter;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

final class StreamReader extends StreamListenerAdapter implements StreamListener {
    /*
     * FIELDS
     */
    final Session session;

    /**
     * inBuf holds unparsed input; outBuf is the staging area for outgoing chunks.
     */
    private byte[] inBuf = null, outBuf = null;
    /**
     * inOffset is where unparsed bytes start in inBuf, and inCount is how many there are; bytes
     * before inOffset are already consumed.
     */
    private int inOffset = 0, inCount = 0;
    /**
     * Header of a chunk whose body has not fully arrived; null when the next bytes start a new
     * header.
     */
    private ChunkHeader pendingMsg = null;
    /**
     * ChunkList of outgoing messages, or null when nothing is queued.
     */
    private AtomicReference pendingQueue = null;

    /**
     * streamBuffer backs the tray, a ByteBuffer handed to SharedObjectCodec.readValue while
     * decoding.
     */
    private byte[] streamBuffer = null;
    private ByteBuffer tray = null;

    /*
     * CONSTRUCTORS
     */
    public StreamReader(final Session session, final int bufferSize) {
        // Uses the same size for the input and output buffers.
        this(session, bufferSize, bufferSize);
    }

    public StreamReader(final Session session, final int inBufSize, final int outBufSize) {
        super();
        this.session = session;
        this.inBuf = new byte[inBufSize];
        this.outBuf = new byte[outBufSize];
        this.pendingQueue = new AtomicReference();
    }

    /*
     * PUBLIC
     */
    public void setStreamBuffer(final byte[] streamBuffer) {
        // A null buffer also drops the tray.
        this.streamBuffer = streamBuffer;
        this.tray = streamBuffer == null ? null : new ByteBuffer(streamBuffer);
    }

    /**
     * Holds the lock that onData takes the queue under, so a message goes into a list before it is
     * taken (or into a new one), never into a list that is already being written or taken away.
     */
    public synchronized void enqueue(final ChunkSource message) {
        // The first message after a drain creates the list. compareAndSet leaves an existing list
        // in place, and add then appends to whichever list is current.
        this.pendingQueue.compareAndSet(null, new ChunkList());
        ((ChunkList) this.pendingQueue.get()).add(message);
    }

    /*
     * StreamListener
     */
    @Override
    public void onData(final InputStream in, final int size) {
        // size 0 means no data arrived, and is used only to check the inactivity timeout.
        if (size == 0) {
            if (this.session.isTimedOut())
                this.session.listener.onInfo("Inactivity timeout is expired");
        } else
            this.pumpInput(in, size);

        final ChunkList queued;
        // Swapping under the same lock as enqueue hands this call a list that no further message
        // can join.
        synchronized (this) {
            queued = (ChunkList) this.pendingQueue.getAndSet(null);
        }
        // Writing happens outside the lock, so enqueue is not held up by network output.
        this.flushQueue(queued);
    }

    @Override
    public void onText(final String message) {
        // Any text callback is treated as a disconnect; the text itself is not used.
        this.session.listener.onWarning("Disconnected from the communication layer!");
    }

    @Override
    public void onEnd() {
        // The transport reached the end of its input: the server closed the connection.
        this.session.listener.onWarning("Disconnected from the communication layer!");
    }

    public void close() {
        final long started = System.currentTimeMillis();
        // Waits up to about 500 ms, polling every 50 ms, for onData to take the pending queue, so
        // queued messages can be written before the buffers are released.
        while (this.pendingQueue.get() != null && System.currentTimeMillis() - started < 500) {
            try {
                Thread.sleep(50);
            } catch (final Exception exception) {
                // Ignore.
            }
        }

        this.inBuf = this.outBuf = null;
        this.streamBuffer = null;
        this.pendingMsg = null;
        this.pendingQueue = null;
    }

    /*
     * PRIVATE
     */
    private void pumpInput(final InputStream in, int size) {
        // Reads exactly size bytes, in as many pieces as fit, and after each read parses as many
        // complete chunks as the buffer holds. A header or body cut off at the buffer end stays
        // for the next round or the next onData call.
        while (size > 0) {
            ////////////////////////////////////////////////////////////////////
            //
            // Read bytes from input stream.
            //
            ////////////////////////////////////////////////////////////////////
            try {
                // When the new data would not fit after the unparsed bytes, those bytes are moved
                // to the front. For example, a 4096-byte inBuf with inOffset 4000, inCount 50 and
                // size 200 moves the 50 bytes to positions 0 to 49 before reading.
                if (this.inOffset + this.inCount + size >= this.inBuf.length) {
                    System.arraycopy(this.inBuf, this.inOffset, this.inBuf, 0, this.inCount);
                    this.inOffset = 0;
                }
                // A full buffer of unparsed bytes is enlarged so the rest of the data fits.
                if (this.inCount == this.inBuf.length)
                    this.inBuf = Arrays.copyOf(this.inBuf, this.inCount + size);

                // Reads at most what fits and at most what is still due, so one call may take
                // several rounds.
                final int n = in.read(this.inBuf, this.inOffset + this.inCount, Math.min(this.inBuf.length - (this.inOffset + this.inCount), size));
                // A negative count means end of stream, and the rest of the expected size is
                // abandoned.
                if (n < 0) {
                    this.onEnd();
                    return;
                }
                this.inCount += n;
                size -= n;
            } catch (final Exception e) {
                // A read failure is reported with the byte count still due, and this call stops,
                // leaving the parse state as it was.
                this.session.listener.onFailure("Failed to read " + size + " bytes from the " + in + "!", e);
                return;
            }

            ////////////////////////////////////////////////////////////////////
            //
            // Parse chunk(s) from the buffered data.
            //
            ////////////////////////////////////////////////////////////////////
            while (this.inCount > 0) {
                // A header is parsed only when no chunk is waiting for its body. readHeader
                // returns null when the buffer ends inside a header, and the loop then waits for
                // more bytes.
                if (this.pendingMsg == null) {
                    ////////////////////////////////////////////////////////////
                    //
                    // Try to read the header from the buffer.
                    //
                    ////////////////////////////////////////////////////////////
                    if ((this.pendingMsg = SharedObjectCodec.readHeader(this.inBuf, this.inOffset, this.inCount, this.session.chunks)) == null)
                        break;

                    ////////////////////////////////////////////////////////////
                    //
                    // Update position in the buffer and update the number of
                    // remaining bytes.
                    //
                    ////////////////////////////////////////////////////////////
                    final int n = SharedObjectCodec.encodedLength(this.pendingMsg);
                    // Moves past the header bytes, so inOffset points at the chunk body.
                    this.inOffset += n;
                    this.inCount -= n;
                }

                // Length of this chunk's body as session.chunks computes it from the header. If
                // the body has not all arrived, pendingMsg is kept and the next pass resumes at
                // the body, not at a header.
                final int messageLength = this.session.chunks.getChunkLength(this.pendingMsg);
                if (this.inCount < messageLength)
                    break;

                //
                // We have received the full message in to this.inBuf now.
                //
                // A copy, since a message still missing parts keeps this chunk while inBuf is
                // compacted under it.
                final ChunkSource message = new ByteBlock(this.pendingMsg, Arrays.copyOfRange(this.inBuf, this.inOffset, this.inOffset + messageLength));

                // Clearing pendingMsg before dispatch makes the next loop pass read a new header.
                this.pendingMsg = null;
                this.inOffset += messageLength;
                this.inCount -= messageLength;

                // Every complete chunk is reported through onControl, whether or not it finishes a
                // message.
                if (this.session.listener != null)
                    this.session.listener.onControl(message.header);

                // accept returns null while the message still lacks chunks, and the loop goes on
                // to the next chunk.
                final ChunkSource decodedMessage = this.session.chunks.accept(message);
                if (decodedMessage == null)
                    continue;

                ////////////////////////////////////////////////////////////////
                //
                // Start a fresh tray over the stream buffer once more than 90%
                // of the current one is used.
                //
                ////////////////////////////////////////////////////////////////
                if (this.tray != null && this.tray.length() > 9 * this.streamBuffer.length / 10)
                    this.tray = new ByteBuffer(this.streamBuffer);

                try {
                    // A null result counts as an unknown event and takes the same path as a
                    // decoding exception.
                    if (SharedObjectCodec.readValue(decodedMessage, this.session.listener, this.session.references, this.session.typeHandler, this.tray) == null)
                        throw new Exception("Unknown event");
                } catch (final Exception ex) {
                    // The failed message is passed on raw: its type id in the first byte, followed
                    // by its remaining body.
                    final ChunkHeader packet = decodedMessage.header;
                    final byte[] data = new byte[1 + decodedMessage.remaining()];
                    data[0] = packet.typeId;
                    try {
                        // A copy failure is ignored, which leaves the rest of data as zeros, and
                        // onRawError is still called.
                        decodedMessage.writeTo(new ByteBuffer(data, 1), 0, data.length - 1);
                    } catch (final Exception e) {
                        // Ignore.
                    }
                    // Passes the failed message's timestamp, type id and stream id along with the
                    // raw bytes and the cause.
                    this.session.listener.onRawError(packet.timestamp, packet.typeId, packet.streamId, data, ex);
                }
            }
        }
    }

    private void flushQueue(final ChunkList messages) {
        // null means onData found nothing queued.
        if (messages == null)
            return;

        // The chunk size is read once, so every message in this batch is split with the same size.
        final int chunkSize = this.session.chunks.getChunkSize();
        ByteBuffer buffer = new ByteBuffer(this.outBuf);

        try {
            for (final ChunkSource message : (Iterable<ChunkSource>) messages) {
                final int offset = buffer.length();
                final int messageLength = message.remaining();
                // Estimated wire size: the body plus 12 header bytes for each full chunk. For
                // example, 300 bytes with chunk size 128 give 300 + 12 * 2 = 324.
                final int outputLength = messageLength + 12 * (messageLength / chunkSize);

                // Each message's header is registered with session.chunks before it is written, on
                // every path below.
                this.session.chunks.setPreviousHeader(message.header);
                // A message whose estimate does not fit in outBuf at all bypasses the buffer and
                // goes straight to the connection.
                if (outputLength >= this.outBuf.length) {
                    // Write what is already buffered first to keep the message order.
                    if (offset > 0) {
                        this.session.connection.getOutput().write(this.outBuf, 0, offset);
                        this.session.connection.getOutput().flush();
                        buffer = new ByteBuffer(this.outBuf);
                    }
                    SharedObjectCodec.writeChunks(this.session.connection.getOutput(), message, chunkSize);
                    continue;
                }

                // If the message fits in outBuf but not after what is already buffered, the
                // buffered bytes go out first. The message then starts a fresh buffer over the
                // same array.
                if (offset + outputLength >= this.outBuf.length) {
                    this.session.connection.getOutput().write(this.outBuf, 0, offset);
                    this.session.connection.getOutput().flush();

                    buffer = new ByteBuffer(this.outBuf);
                    SharedObjectCodec.writeChunks(buffer, message, chunkSize);
                    continue;
                }

                // Otherwise the chunks are appended to outBuf after the earlier messages.
                SharedObjectCodec.writeChunks(buffer, message, chunkSize);
            }

            // Sends whatever is still buffered after the last message.
            final int offset = buffer.length();
            if (offset > 0) {
                this.session.connection.getOutput().write(this.outBuf, 0, offset);
                this.session.connection.getOutput().flush();
            }
        } catch (final Exception e) {
            // Any failure ends the batch: the remaining messages are not written and the failure
            // goes to the listener.
            this.session.listener.onFailure("Failed to write bytes to the communication output stream (" + e.getMessage() + ")!", e);
        }
    }
}
