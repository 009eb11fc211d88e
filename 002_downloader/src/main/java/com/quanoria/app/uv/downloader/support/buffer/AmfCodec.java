/*
 * Reads and writes chunk-stream framing through SharedObjectCodec, and encodes the small
 * fixed-layout status records carried as UserControlMessage. Each header reader takes the first
 * byte and splits it into a two-bit format and a six-bit field.
 * SharedObjectCodec.readTypeExtension turns that field into a stream id, and decodeChunk then
 * builds the header from both. The table-based readers pass ChunkTracker's last header for that
 * stream id, so short formats can reuse it; readChunkHeader passes null and always gets fresh
 * headers. writeChunks changes the caller's header to format 3 after its first chunk.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.encode.SharedObjectCodec;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolListenerAdapter;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.amf.refs.ReferenceRegistry;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AmfCodec {
    /*
     * PUBLIC
     */
    public static int encodedLength(final ChunkHeader h) {
        // Total wire size of one chunk is its encoded header plus h.size payload bytes.
        return SharedObjectCodec.encodedLength(h) + h.size;
    }

    public static ChunkHeader readChunkHeader(final InputStream in) throws IOException {
        final int b = in.read();
        // The two top bits give the format, 0 to 3 for a byte read from the stream. The low six
        // bits go to readTypeExtension, which may read more bytes to produce the stream id.
        final int format = (0xFF & (b >> 6)), streamId = SharedObjectCodec.readTypeExtension(in, b & 0x3F);

        return AmfCodec.decodeChunk(in, format, streamId, null);
    }

    public static int writeChunks(final OutputStream out, final ChunkHeader h, final ByteSlice data, final int chunkSize) throws IOException {
        // off counts the bytes written, which is the return value. len is the read position inside
        // data.data and starts at data.offset, not at zero.
        int off = 0, len = data.offset;
        final int end = data.offset + data.length;

        while (len < end) {
            // Every chunk, the first included, is preceded by a header written from h.
            off += SharedObjectCodec.writeHeader(out, h);

            final int chunkLen = Math.min(end - len, chunkSize);
            out.write(data.data, len, chunkLen);
            off += chunkLen;

            // After the first chunk the header is switched to format 3, so later chunks carry the
            // shortest header, and the caller's header object keeps this change. For example, 300
            // bytes with chunkSize 128 give chunks of 128, 128 and 44 bytes: one header in the
            // original format and two format-3 headers.
            if (len == data.offset)
                h.format = 3;
            // Stepping by the whole chunkSize is enough, because the last, shorter chunk pushes
            // len past end and ends the loop.
            len += chunkSize;
        }

        out.flush();
        return off;
    }

    public static int writeMessage(final OutputStream out, final ChunkSource message) throws IOException {
        int off = 0;
        // Writes one header and then the whole remaining body, without splitting it into chunks.
        off += SharedObjectCodec.writeHeader(out, message.header);
        off += message.writeTo(out, 0, message.remaining());
        out.flush();
        return off;
    }

    /**
     * Builds a header from the fields that are present for the given format. Format 3 has no
     * fields and returns lastHeader itself, or a bare header when there is none. Format 2 reads a
     * 24-bit timestamp, and format 1 adds a 24-bit body length and a type byte. Any other format
     * also reads a further field with readUInt24(in, false) and does not use lastHeader. For
     * formats 2 and 1, an existing lastHeader is handed to the ChunkHeader constructor together
     * with the fields read.
     */
    public static ChunkHeader decodeChunk(final InputStream in, final int format, final int streamId, final ChunkHeader lastHeader) throws IOException {
        if (format == 3)
            return lastHeader == null ? new ChunkHeader(streamId) : lastHeader;

        final int timestamp = AmfPrimitives.readUInt24(in);
        if (format == 2) {
            return lastHeader == null ? new ChunkHeader(streamId, timestamp) : new ChunkHeader(streamId, timestamp, lastHeader);
        }

        final int bodyLength = AmfPrimitives.readUInt24(in);
        final byte messageType = (byte) in.read();

        if (format == 1)
            return lastHeader == null ? new ChunkHeader(streamId, timestamp, bodyLength, messageType) : new ChunkHeader(streamId, timestamp, bodyLength, messageType, lastHeader);
        else {
            final int referenceId = AmfPrimitives.readUInt24(in, false);
            return new ChunkHeader(streamId, timestamp, bodyLength, messageType, referenceId);
        }
    }

    public static ChunkHeader readChunkWithTable(final InputStream in, final ChunkTracker table) throws IOException {
        final int b = in.read();
        final int format = (0xFF & (b >> 6));
        final int type = b & 0x3F;
        // Returns null when the stream does not yet hold the rest of the header. The first byte
        // has already been read and counts toward headerLength, hence the minus one.
        if (in.available() < SharedObjectCodec.headerLength(format, type) - 1)
            return null;

        final int streamId = SharedObjectCodec.readTypeExtension(in, type);
        return AmfCodec.decodeChunk(in, format, streamId, table.getLastHeader(streamId));
    }

    /**
     * Same steps as readChunkWithTable, but without the in.available() check, so it reads the
     * header bytes straight from the stream.
     */
    public static ChunkHeader readChunkByHeader(final InputStream in, final ChunkTracker table) throws IOException {
        final int b = in.read();
        final int format = 0xFF & (b >> 6);
        final int streamId = SharedObjectCodec.readTypeExtension(in, b & 0x3F);
        return AmfCodec.decodeChunk(in, format, streamId, table.getLastHeader(streamId));
    }

    public static Object toObject(final ChunkSource source) throws IOException {
        // Decodes one AMF value from the message with a do-nothing listener and a new reference
        // registry. Any callbacks raised while decoding are dropped, and references do not carry
        // over between calls.
        return SharedObjectCodec.readValue(source, new ProtocolListenerAdapter(), new ReferenceRegistry(), null, null);
    }

    /**
     * len is the record length in bytes. 6 means a 2-byte event type and one int, 10 adds a second
     * int, and any other length reads a third int.
     */
    public static UserControlMessage readStatusInfo(final DataInput in, final int len) throws IOException {
        final int type = in.readUnsignedShort();
        final int firstValue = in.readInt();
        if (len == 6)
            return new UserControlMessage(type, firstValue);
        final int secondValue = in.readInt();
        if (len == 10)
            return new UserControlMessage(type, firstValue, secondValue);
        return new UserControlMessage(type, firstValue, secondValue, in.readInt());
    }

    public static void writeStatusInfo(final DataOutput out, final UserControlMessage info) throws IOException {
        out.writeShort(info.eventType);
        out.writeInt(info.value1);

        // -1 in value2 or value3 marks an absent field. A record with value2 == -1 is written as 6
        // bytes and one with only value3 == -1 as 10 bytes, the lengths readStatusInfo tells
        // apart.
        if (info.value2 == -1)
            return;
        out.writeInt(info.value2);
        if (info.value3 == -1)
            return;
        out.writeInt(info.value3);
    }

    private AmfCodec() {
        super();
    }
}
