package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.protocol.ObjectEncoding;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A command message encoded on the first remaining() call. The header type seen at construction picks
 * the encoder.
 */
final class MethodCallStream extends ChunkSource {

    /**
     * Message type.
     */
    private final int kind;

    /**
     * Message.
     */
    private final CommandMessage methodCall;

    /**
     * Encoding version for message.
     */
    private final ObjectEncoding encodingFlags;
    
    /**
     * Cached payload.
     */
    private ByteSlice cachedPayload = null;

    final RtmpSession owner;
    
    /**
     * Creates new cached method call message.
     * @param owner Owning session.
     * @param header Message header.
     * @param methodCall Message.
     * @param encodingFlags Encoding.
     */
    public MethodCallStream(final RtmpSession owner, final ChunkHeader header, final CommandMessage methodCall, final ObjectEncoding encodingFlags) {
        super(header);
        this.owner = owner;
        // The type is captured once, so later changes to header.typeId do not change which encoder
        // runs.
        this.kind = header.typeId;
        this.methodCall = methodCall;
        this.encodingFlags = encodingFlags;
    }

    /** {@inheritDoc} */
    @Override
    public int remaining() {
        if (cachedPayload == null) {
            cachedPayload = createPayload();
            // The header size follows the encoded length, so the header matches the payload before
            // chunking.
            header.size = cachedPayload.length;
        }

        return cachedPayload.length;
    }

    /** {@inheritDoc} */
    @Override
    public int writeTo(final OutputStream os, final int offset, final int quota) throws IOException {
        // Writes at most quota bytes from offset and returns the count. It needs remaining() to have
        // run first, since only remaining() builds the payload.
        final int size = Math.min(cachedPayload.length - offset, quota);
        os.write(cachedPayload.data, cachedPayload.offset + offset, size);

        return size;
    }

    private ByteSlice createPayload() {
        ByteSlice buffer = owner.outputBuffer;
        ByteSlice result = null;

        // Encoding is retried until it fits. Each IndexOutOfBoundsException retries with a buffer
        // four times larger, e.g. 1024 then 4096.
        while (result == null) {
            try {
                switch (this.kind) {
                // Types 15 and 18 use their own encoders and ignore encodingFlags. Every other
                // type passes encodingFlags on.
                case 15:
                    result = SharedObjectCodec.encodeNamedEvent(buffer, methodCall, owner.amfCodec , owner.eventListener);
                    break;

                case 18:
                    result = SharedObjectCodec.encodeSlotEvent(buffer, methodCall, owner.amfCodec , owner.eventListener);
                    break;

                default:
                    result = SharedObjectCodec.encodeEvent(buffer, methodCall, encodingFlags, owner.amfCodec, owner.eventListener);
                    break;
                }
            } catch (final IndexOutOfBoundsException e) {
                // Growing buffer.
                buffer = new ByteSlice(buffer.length * 4);
            } catch (final Exception e) {
                // Any other failure is logged with the method name and gives an empty payload, so
                // the message is sent with size 0.
                owner.logger.log(0, "Method invocation (" + methodCall.name + ") encoding failure", e);
                return new ByteSlice(0);
            }
        }

        return result;
    }

}
