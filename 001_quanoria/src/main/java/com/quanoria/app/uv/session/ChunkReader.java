/*
 * Reads bytes from a transport input stream into a reusable buffer, cuts them into chunks using a
 * parsed header and the connection's sizing rules, and decodes the completed messages. onData
 * hands each notification to readChunks, which alternates between filling the buffer and consuming
 * whole chunks. The fields start and length mark the unread window in current, and pendingHeader
 * keeps a header whose body has not fully arrived; all three persist across calls. current and
 * spare switch between the fixed buffer and an enlarged array when a chunk outgrows it. Messages
 * that fail to decode are reported to the connection's encoder with their raw bytes.
 */
package com.quanoria.app.uv.session;

import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.e.StreamListenerAdapter;
import com.quanoria.amf.encode.SharedObjectCodec;
import com.quanoria.b.a.b.blocks.ByteBlock;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

import java.io.InputStream;
import java.util.Arrays;

final class ChunkReader extends StreamListenerAdapter {

    /**
     * Fixed-size array from the constructor; spare is reset to it after every compaction.
     */
    private final byte[] buffer;

    private byte[] current = null;

    private byte[] spare = null;

    private int start = 0;

    private int length = 0;

    /**
     * Header already consumed from the buffer whose chunk body is still incomplete; kept so the
     * header is not parsed twice.
     */
    private ChunkHeader pendingHeader = null;

    final ChunkTransport connection;

    public ChunkReader(final ChunkTransport connection, final int bufferLength) {
        super();

        this.connection = connection;
        // buffer.length defines "rcvBufSize" constraint
        this.buffer = new byte[bufferLength];
        this.current = this.buffer;
        this.spare = this.buffer;
    }

    @Override
    public void onData(final InputStream input, final int length) {
        // A zero-length notification reads nothing.
        if (length == 0) {
            return;
        }
        readChunks(input, length);
    }

    private final void readChunks(final InputStream input, int length) {

        int received = 0;
        byte[] readBuffer = null;
        int offset = 0;
        while (length > 0) {

            // First, load as much bytes, as possible
            try {
                // When the incoming bytes would reach the end of current, the unread window moves
                // to offset 0 of spare. Example: current length 100, start 80, length 15, 10
                // incoming gives 105 >= 100, so 15 bytes are copied to index 0.
                if (this.start + this.length + length >= this.current.length) {
                    // If spare cannot hold the unread bytes, they are compacted within current
                    // itself; System.arraycopy handles overlapping ranges.
                    if (this.length > this.spare.length) {
                        this.spare = this.current;
                    }
                    System.arraycopy(this.current, this.start, this.spare, 0, this.length);
                    this.start = 0;
                    this.current = this.spare;
                    this.spare = this.buffer;
                }
                offset = this.start + this.length;
                readBuffer = this.current;
                // Reads at most the free space or the bytes still announced; read may return
                // fewer, so the outer loop repeats.
                received = input.read(readBuffer, offset, Math.min(readBuffer.length - offset, length));
                // A negative count means end of stream, so reading stops and any partial chunk
                // stays buffered.
                if (received < 0) {
                    return;
                }
                this.length += received;
                length -= received;
            } catch (Exception e) {
                this.connection.encoder.onError("Failed to read bytes from the transport input stream", e);
                return;
            }

            // Next, process complete messages
            ChunkSource message = null;
            while (this.length > 0) {

                if (this.pendingHeader == null) {
                    this.pendingHeader = SharedObjectCodec.readHeader(this.current, this.start,
                            this.length, this.connection.sizing);
                    if (this.pendingHeader == null) {
                        // Impossible to parse header, because only few bytes availabale yet
                        break;
                    }
                    // The header's encoded bytes are skipped so the window starts at the chunk
                    // body.
                    received = SharedObjectCodec.encodedLength(this.pendingHeader);
                    this.start += received;
                    this.length -= received;
                }

                received = this.connection.sizing.getChunkLength(this.pendingHeader);
                if (this.length < received) {
                    // For an incomplete body, if twice the declared size exceeds both arrays, a
                    // larger spare is allocated for the next compaction. Example: current 4096,
                    // size 3000 gives 6000, so spare becomes 4096 + 6000 = 10096.
                    received = this.pendingHeader.size * 2;
                    if (received > this.current.length && received > this.spare.length) {
                        this.spare = new byte[this.current.length + received];
                        this.connection.encoder.log("'rcvBufSize' is temporarily increased (from,to)",
                                this.current.length, this.spare.length);
                    }
                    break;
                }

                // The chunk's bytes are copied: the buffer is compacted and refilled while a
                // message still waits for its later chunks.
                message = new ByteBlock(this.pendingHeader, Arrays.copyOfRange(this.current, this.start,
                        this.start + received));
                // Cleared so the next loop pass parses a fresh header.
                this.pendingHeader = null;
                this.start += received;
                this.length -= received;

                if (this.connection.encoder != null) {
                    this.connection.encoder.logHeader(message.header);
                }
                // When accept returns null nothing is decoded and the loop moves on to the next
                // chunk.
                message = this.connection.sizing.accept(message);
                if (message == null) {
                    continue;
                }

                try {
                    final Object event = SharedObjectCodec.readValue(message, this.connection.encoder,
                            this.connection.keyState, this.connection.cipherConfig, null);
                    // A null event is turned into an exception so the raw bytes get reported.
                    if (event == null) {
                        throw new Exception("Unknown event");
                    }
                } catch (Exception e) {
                    if (message.remaining() > 0) {
                        // Decoding of the message failed, so report its raw bytes
                        final ChunkHeader header = message.header;

                        // The report holds the type id byte followed by the unread message bytes;
                        // if writing fails, the rest stays zero.
                        readBuffer = new byte[1 + message.remaining()];
                        readBuffer[0] = header.typeId;
                        try {
                            message.writeTo(new ByteBuffer(readBuffer, 1), 0, readBuffer.length - 1);
                        } catch (Exception ignore) {
                        }

                        this.connection.encoder.onDiscarded(header.timestamp, header.typeId, header.streamId,
                                readBuffer, e);
                    }
                }
            }

        }
    }

}
