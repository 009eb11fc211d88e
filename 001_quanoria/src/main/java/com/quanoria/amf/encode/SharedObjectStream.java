package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.protocol.ObjectEncoding;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A shared object message whose payload is encoded on the first remaining() call and then kept. Later
 * calls reuse that payload.
 */
final class SharedObjectStream extends ChunkSource {

    /**
     * SharedObject message.
     */
    private final SharedObjectMessage sharedObject;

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
     * Creates new cached shared object message.
     * @param owner Owning session.
     * @param header Message header.
     * @param sharedObject SharedObject.
     * @param encodingFlags Encoding.
     */
    public SharedObjectStream(final RtmpSession owner, final ChunkHeader header, final SharedObjectMessage sharedObject, final ObjectEncoding encodingFlags) {
        super(header);
        this.owner = owner;
        this.sharedObject = sharedObject;
        this.encodingFlags = encodingFlags;
    }

    /** {@inheritDoc} */
    @Override
    public int remaining() {
        if (cachedPayload == null) {
            cachedPayload = createPayload();
            // The header size is set from the encoded length, so the header matches the payload
            // before any chunk is written.
            header.size = cachedPayload.length;
        }

        return cachedPayload.length;
    }

    /** {@inheritDoc} */
    @Override
    public int writeTo(final OutputStream os, final int offset, final int quota) throws IOException {
        // Writes at most quota bytes starting at offset and returns the count. The payload exists
        // only after remaining(), so remaining() must run first.
        final int size = Math.min(cachedPayload.length - offset, quota);
        os.write(cachedPayload.data, cachedPayload.offset + offset, size);

        return size;
    }

    private ByteSlice createPayload() {
        ByteSlice buffer = owner.outputBuffer;
        ByteSlice result = null;

        // Encoding is retried until it fits. Each IndexOutOfBoundsException retries with a buffer
        // four times the current length, e.g. 4096 then 16384.
        while (result == null) {
            try {
                result = SharedObjectCodec.encodeSharedObject(buffer, sharedObject, encodingFlags, owner.amfCodec,
                        owner.eventListener);
            } catch (final IndexOutOfBoundsException e) {
                // Growing buffer.
                buffer = new ByteSlice(buffer.length * 4);
            } catch (final Exception e) {
                // Any other failure is logged and gives an empty payload, so the message is sent
                // with size 0 rather than throwing.
                owner.logger.log(0, "SharedObject (" + sharedObject.objectName + ") message encoding failure", e);
                return new ByteSlice(0);
            }
        }

        return result;
    }

}
