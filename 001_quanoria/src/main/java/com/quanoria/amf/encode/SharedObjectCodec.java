/*
 * Frames RTMP messages into chunks and back, and turns message bodies into AMF-decoded objects and
 * the reverse. On the write side, writeHeader emits one chunk header and the writeChunks variants
 * cut a ChunkSource body into slices, each behind a header whose format drops to 3 after the
 * first. readHeader parses a header from a byte array and fills missing fields from the last
 * header the ChunkTracker holds for that channel. readValue reads a whole message body, picks a
 * decoder by type id and hands the result to a ChannelListener. Fixed slots of the shared
 * ReferenceTable are reset before each read or encode, and ChunkHeader objects passed in are
 * changed in place.
 */
package com.quanoria.amf.encode;

import com.quanoria.app.uv.downloader.support.buffer.ChunkTracker;
import com.quanoria.app.uv.downloader.support.buffer.SourceChunk;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.LimitedInputStream;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.protocol.ObjectEncoding;
import com.quanoria.amf.types.AmfReader;
import com.quanoria.amf.types.AmfValueReader;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.amf.AmfValueWriter;
import com.quanoria.protocol.rtmp.ChannelListener;
import com.quanoria.protocol.rtmp.NullListener;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolListener;
import com.quanoria.buffer.impl.ByteArrayBuffer;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.stream.MediaData;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class has only static helpers and a private constructor, so it has no instances. Headers,
 * bodies and reference tables are passed in, and the class keeps no state of its own.
 */
public final class SharedObjectCodec {

    /**
     * These are header lengths in bytes for formats 3, 2, 1 and 0. Each is one basic-header byte
     * plus 0, 3, 7 or 11 bytes of message header, which matches what readHeader reads for each
     * format.
     */
    private static final int RH_HEIGTH_1 = 1;
    private static final int RH_HEIGTH_4 = 4;
    private static final int RH_HEIGTH_8 = 8;
    private static final int RH_HEIGTH_12 = 12;

    /**
     * Maps a 2-bit chunk format to its header length when the channel id fits in one byte. Any
     * other value gives 0. readHeader never passes such a value, because it takes t from the top
     * two bits of an unsigned byte.
     */
    public static final int typeBits(final int t) {
        switch (t) {
            case 0:
                return RH_HEIGTH_12;
            case 1:
                return RH_HEIGTH_8;
            case 2:
                return RH_HEIGTH_4;
            case 3:
                return RH_HEIGTH_1;
            default:
        }
        return 0;
    }

    /**
     * Adds the extra basic-header bytes for the channel id. i may be the raw 6-bit field, where 0
     * and 1 mark the 2- and 3-byte forms, or a full channel id of 64 and above. Examples: t=1, i=3
     * gives 8; t=0, i=0 gives 13; t=2, i=100 gives 5; t=0, i=400 gives 14.
     */
    public static final int headerLength(final int t, final int i) {
        int bits = typeBits(t);
        if (i < 64) {
            switch (i) {
                case 0: // 2 byte long header
                    return 1 + bits;

                case 1: // 3 byte header
                    return 2 + bits;

                default:
                    return bits;
            }
        } else {
            // check for 2 byte header range
            if (i < (64 + 256)) {
                // Ids 64 to 319 need one extra byte, because that byte holds id - 64, which is at
                // most 255.
                return 1 + bits;
            } else {
                return 2 + bits;
            }
        }
    }

    /**
     * Returns the number of bytes writeHeader produces for h, including the 4-byte extended
     * timestamp. The mask reads the timestamp as unsigned, so -1 counts as 4294967295 and adds 4.
     * A timestamp of 0x1000000 also adds 4, while 0xfffffe does not.
     */
    public static final int encodedLength(final ChunkHeader h) {
        int length = headerLength(h.format, h.channelId);
        if ((h.timestamp & 0xffffffffL) >= 0xffffffL) {
            length += 4;
        }
        return length;
    }

    /**
     * Caps a requested read height at the message size. For example, size 300 with height 128
     * gives 128, and size 50 with height 128 gives 50.
     */
    public static final int limitHeight(final ChunkHeader rh, final int height) {
        return Math.min(rh.size, height);
    }

    /**
     * Writes the basic header, then the message-header fields the format keeps, then any extended
     * timestamp, and returns the byte count. Format 0 writes every field, 1 leaves out the stream
     * id, 2 keeps only the timestamp, and 3 writes no message header.
     */
    public static int writeHeader(
            final OutputStream out,
            final ChunkHeader header
            ) throws IOException {
        int t = header.format;
        int i = header.channelId;
        // The 24-bit field is clamped to 0xffffff once the unsigned timestamp passes it. A
        // timestamp of exactly 0xffffff also leaves r at 0xffffff, so both cases get the 4-byte
        // extended timestamp written below.
        int r = (header.timestamp & 0xffffffffL) > 0xffffffL ? 0xffffff : header.timestamp;

        // The format goes in the top two bits and a small id in the low six bits. For example, t=3
        // and i=5 give the byte 0xC5.
        if (i < 64) {
            // write basic header
            out.write((t << 6) + i);
        } else {
            if (i < (64 + 256)) {
                // write 2 byte header
                out.write((t << 6) + 0);
                // Id 100 goes out as the single byte 36. The 0 in the low bits of the first byte
                // tells readers to add 64 back.
                out.write(i - 64);
            } else {
                // write 3 byte header
                out.write((t << 6) + 1);
                // Ids from 320 up use low field 1 and a 16-bit value of id - 64, written with the
                // same flag readTypeExtension reads with. For example, id 400 is sent as 336.
                AmfPrimitives.writeUInt16(out, i - 64, false);
            }
        }
        // The nested tests write fields cumulatively: format 2 stops after the timestamp, and
        // format 1 stops after size and type id.
        if (t < 3) {
            AmfPrimitives.writeUInt24(out, r);
        }
        if (t < 2) {
            AmfPrimitives.writeUInt24(out, header.size);
            out.write(header.typeId);
        }
        if (t < 1) {
            // stream id, little endian
            AmfPrimitives.writeInt32(out, header.streamId, false);
        }
        // The length comes from the format and the full id, so it matches whichever basic-header
        // form was chosen above.
        int headerLength = headerLength(t, i);
        if (r == 0xffffff) {
            // The full timestamp goes out as 4 bytes with the true flag, unlike the stream id
            // above, which uses false.
            AmfPrimitives.writeInt32(out, header.timestamp, true);
            headerLength += 4;
        }
        return headerLength;
    }

    /**
     * Sends the whole body. header.size is set to the body length first, then each chunk of up to
     * streamChunkSize bytes is written behind its own header. Example: 300 bytes at chunk size 128
     * give slices of 128, 128 and 44; the first uses the caller's format and the other two use
     * format 3. The header is left at format 3, so a caller reusing it for a new message must set
     * the format again.
     */
    public static void writeChunks(
            final OutputStream out,
            final ChunkSource msg,
            final int streamChunkSize) throws IOException {
        int messageLength = msg.remaining();
        final ChunkHeader header = msg.header;
        // size must hold the full message length before the first header is written, because
        // formats 0 and 1 carry it.
        msg.header.size = messageLength;

        // cut into chunks and send to output
        int p = 0;
        // An empty body writes no header at all, only the flush. p advances by a full chunk size
        // even after the short last slice, so the loop ends with p at or past messageLength.
        while (p < messageLength) {
            // write header
            writeHeader(out, header);
            // write chunk slice
            int chunkSize = Math.min(messageLength - p, streamChunkSize);
            msg.writeTo(out, p, chunkSize);
            // reset header to basic header
            if (p == 0) {
                // Later chunks of the same message only need the one-byte basic header.
                // writeHeader still adds the extended timestamp for format 3 when the timestamp
                // needs it.
                header.format = 3;
            }
            // move to next chunk start
            p += streamChunkSize;
        }
        out.flush();
    }

    /**
     * Writes at most maxChunkCount chunks starting at byte offset, and returns the offset to
     * resume from, or -1 once the body is finished. Example: 300 bytes, chunk size 128, offset 0
     * and max 2 write two chunks and return 256. A second call with offset 256 writes the last 44
     * bytes, p becomes 384, and it returns -1.
     */
    public static int writeChunkRange(
            final OutputStream out,
            final ChunkSource msg,
            final int offset,
            final int maxChunkCount,
            final int streamChunkSize) throws IOException {
        int messageLength = msg.remaining();
        final ChunkHeader header = msg.header;
        // size is reset to remaining() on every call. The resume offsets are therefore only right
        // if the source still reports the whole body length on later calls.
        msg.header.size = messageLength;

        // cut into chunks and send to output
        int p = offset;
        int c = 0;
        while ((p < messageLength) && (c < maxChunkCount)) {
            // write header
            writeHeader(out, header);
            // write chunk slice
            int chunkSize = Math.min(messageLength - p, streamChunkSize);
            msg.writeTo(out, p, chunkSize);
            // reset header to basic header
            if (p == 0) {
                // The format only drops to 3 when the call starts at offset 0. A resumed call
                // writes under whatever format the header holds, which is 3 if an earlier call on
                // the same header wrote the first chunk.
                header.format = 3;
            }
            // move to next chunk start
            p += streamChunkSize;
            c++;
        }
        out.flush();
        return p < messageLength ? p : -1;
    }

    /**
     * assemble chunks first to a target buffer
     */
    public static void writeChunksBuffered(
            final OutputStream out,
            final ChunkSource msg,
            final int streamChunkSize,
            final byte buffer[]) throws IOException {
        // Headers and slices are written into the caller's array instead of straight to out. out
        // sees one write per filled buffer plus one for the remainder.
        int messageLength = msg.remaining();
        final ChunkHeader header = msg.header;
        msg.header.size = messageLength;

        // cut into chunks and send to output
        int p = 0;
        ByteBuffer outBuffer = new ByteBuffer(buffer);
        while (p < messageLength) {
            // write header
            writeHeader(outBuffer, header);
            // write chunk slice
            int chunkSize = Math.min(messageLength - p, streamChunkSize);
            msg.writeTo(outBuffer, p, chunkSize);
            // reset header to basic header
            if (p == 0) {
                header.format = 3;
            }
            // move to next chunk start
            p += streamChunkSize;
            // Flushes the assembled bytes when fewer than two chunk sizes of room remain, then
            // starts again at the front of the same array. For example, a 1024-byte buffer with
            // chunk size 128 is flushed once more than 768 bytes are held.
            if ((outBuffer.count() + 2 * streamChunkSize) > buffer.length) {
                // reuse buffer/buffer when it cannot take another chunk
                out.write(buffer, 0, outBuffer.count());
                out.flush();
                outBuffer = new ByteBuffer(buffer);
            }
        }
        // Sends whatever is left after the last flush. count is 0 here only if the final iteration
        // had just flushed or the body was empty.
        if (outBuffer.count() > 0) {
            // write remaining bytes
            out.write(buffer, 0, outBuffer.count());
        }
        out.flush();
    }

    /**
     * Turns the 6-bit id field into a full channel id, reading any extra bytes from in. A field of
     * 0 means one more byte plus 64, so byte 36 gives 100. A field of 1 means a 16-bit value plus
     * 64. Any other value is already the id.
     */
    public static int readTypeExtension(final InputStream in, int i) throws IOException {
        switch (i) {
            case 0: // 2 byte long header
                return 64 + in.read();

            case 1: // 3 byte header
                return 64 + AmfPrimitives.readUInt16(in, false);

            default:
                return i;
        }
    }

    /**
     * Parses one chunk header from in starting at base, where avail counts the bytes available
     * from base. It returns null when too few bytes are there, so the caller can retry with more
     * data. Fields a compressed format leaves out come from the tracker's last header for the
     * channel. This method only reads from byName and never stores the result back.
     */
    public static ChunkHeader readHeader(
            final byte in[],
            int base,
            final int avail,
            final ChunkTracker byName) {
        int b0 = in[base] & 0xff;
        // t is always 0 to 3, because b0 is an unsigned byte shifted right by 6.
        int t = (b0 >> 6) & 0xff;
        int i = b0 & 63;
        // The length is computed from the raw 6-bit field, so ids 0 and 1 already include their
        // extra bytes. The extended timestamp is checked separately below.
        int headerLength = headerLength(t, i);
        if (avail < headerLength) {
            return null;
        }

        // base is left on the last basic-header byte, and each field read below advances it first.
        switch (i) {
            case 0: // 2 byte long header
                base++;
                i = 64 + (in[base] & 0xff);
                break;
            case 1: // 3 byte header
                base++;
                i = 64 + (in[base] & 0xff);
                base++;
                // The second extension byte is the high byte. For example, bytes 0x10 and 0x01
                // give 64 + 16 + 256 = 336.
                i += (in[base] & 0xff) << 8;
                break;
        }
        // This is null when the tracker has no header for this channel yet.
        ChunkHeader rhRemembered = byName.getLastHeader(i);
        // Format 3 carries no message header, so the object getLastHeader returned is itself given
        // format 3 and returned.
        if (t == 3) {
            // reuse the remembered values
            if (rhRemembered == null) {
                // Without a remembered header, only the channel id is known.
                return new ChunkHeader(i);
            }
            // extended timestamp follows the basic header
            if ((rhRemembered.timestamp & 0xffffffffL) >= 0xffffffL) {
                if (avail < headerLength + 4) {
                    return null;
                }
                // The 4 bytes follow the basic header and are read big-endian from base + 1
                // without moving base. For example, 01 00 00 00 gives 16777216.
                int r =
                        ((in[base + 1] & 0xff) << 24)
                        + ((in[base + 2] & 0xff) << 16)
                        + ((in[base + 3] & 0xff) << 8)
                        + (((in[base + 4] & 0xff) << 0));
                // A matching value means the chunk continues the remembered message. A different
                // value gives a new header built from the remembered one for this channel.
                if (rhRemembered.timestamp == r) {
                    // we have enough information
                    rhRemembered.format = t;
                    return rhRemembered;
                } else {
                    // we have incomplete timestamp
                    return new ChunkHeader(i, rhRemembered);
                }
            }
            rhRemembered.format = t;
            return rhRemembered;
        }

        base++;
        // The 24-bit timestamp field is big-endian. For example, bytes 01 02 03 give 66051.
        int timestamp = (in[base] & 0xff) << 16;
        base++;
        timestamp += (in[base] & 0xff) << 8;
        base++;
        timestamp += (in[base] & 0xff) << 0;

        ChunkHeader record;
        // Format 2 carries only the timestamp. When a remembered header exists, it supplies the
        // other fields.
        if (t == 2) {
            if (rhRemembered == null) {
                record = new ChunkHeader(i, timestamp);
            } else {
                record = new ChunkHeader(i, timestamp, rhRemembered);
            }
        } else {
            base++;
            // The message length is also 24-bit big-endian, so it is at most 16777215.
            int messageLength = (in[base] & 0xff) << 16;
            base++;
            messageLength += (in[base] & 0xff) << 8;
            base++;
            messageLength += (in[base] & 0xff) << 0;
            base++;
            byte typeId = (byte) (in[base] & 0xff);

            // Format 1 adds length and type id, and takes the rest from the remembered header when
            // there is one.
            if (t == 1) {
                if (rhRemembered == null) {
                    record = new ChunkHeader(i, timestamp, messageLength, typeId);
                } else {
                    record = new ChunkHeader(
                            i, timestamp, messageLength, typeId, rhRemembered);
                }
            } else {
                // Format 0 is complete on its own, so the remembered header is not used.
                base++;
                // The stream id is little-endian, unlike the other fields. For example, bytes 01
                // 00 00 00 give 1.
                int streamId = (in[base] & 0xff) << 0;
                base++;
                streamId += (in[base] & 0xff) << 8;
                base++;
                streamId += (in[base] & 0xff) << 16;
                base++;
                streamId += (in[base] & 0xff) << 24;

                record = new ChunkHeader(i, timestamp, messageLength,
                        typeId, streamId);
            }
        }
        // A 24-bit field of 0xffffff marks a 4-byte big-endian extended timestamp after the
        // message header, which replaces the field. For example, 00 01 00 00 gives 65536.
        if (record.timestamp == 0xffffff) {
            if (avail < headerLength + 4) {
                return null;
            }
            // Here base steps onto the first extended byte before reading, while the format-3
            // branch reads from base + 1 and leaves base unchanged.
            base++;
            int r =
                    ((in[base] & 0xff) << 24)
                    + ((in[base + 1] & 0xff) << 16)
                    + ((in[base + 2] & 0xff) << 8)
                    + ((in[base + 3] & 0xff) << 0);
            record.timestamp = r;
        }
        return record;
    }

    /**
     * Decodes one complete message body, hands it to out by type id, and returns the same object
     * it passed on. Types 1, 2, 5 and 6 read one 4-byte integer. Types 8, 9 and 22 wrap the body
     * as media, optionally through vc. Types 15 to 20 decode data, commands and shared objects.
     * Type ids with no case, such as 7 or 21, produce no callback and return null.
     */
    public static Object readValue(
            final ChunkSource srcMessage,
            final ChannelListener out,
            final ReferenceTable ctx,
            final ClassMapper doneMapper,
            final ValueFilter vc) throws IOException {
        // The reset runs before the type is checked, so it happens for control messages as well as
        // AMF bodies.
        prepareReadTypes(ctx);
        final ChunkHeader hdr = srcMessage.header;
        final int streamId = hdr.streamId;
        // avail is read before the stream is opened. Type 4 uses it to tell how many values a user
        // control event carries.
        final int avail = srcMessage.remaining();
        InputStream in = srcMessage.openStream();
        int x;
        switch (hdr.typeId) {
            case 1:
                x = AmfPrimitives.readInt(in);
                out.onChunkSize(hdr.timestamp, x);
                return x;
            case 2:
                x = AmfPrimitives.readInt(in);
                out.onAbort(hdr.timestamp, x);
                return x;
            case 3:
                // The value is masked to unsigned, so a sequence read as -1 is passed on as
                // 4294967295.
                long sequence = AmfPrimitives.readInt(in) & 0xffffffffL;
                out.onAcknowledgement(hdr.timestamp, sequence);
                return sequence;
            case 4:
                UserControlMessage userMsg =
                        readValueRecord(in, avail);
                out.onUserControl(hdr.timestamp, userMsg);
                return userMsg;
            case 5:
                x = AmfPrimitives.readInt(in);
                out.onWindowAcknowledgementSize(hdr.timestamp, x);
                return x;
            case 6:
                x = AmfPrimitives.readInt(in);
                out.onPeerBandwidth(hdr.timestamp, x);
                return x;
            case 8:
                // Media bodies are not parsed here; createMediaValue wraps the source chunk
                // itself.
                MediaData audioData = createMediaValue(srcMessage, vc);
                out.onAudio(hdr.timestamp, streamId, audioData);
                return audioData;
            case 9:
                MediaData videoData = createMediaValue(srcMessage, vc);
                out.onVideo(hdr.timestamp, streamId, videoData);
                return videoData;
            case 15:
                // Type 15 reads a leading byte, a name and a command object, with no invoke id.
                CommandMessage amf3Data =
                        readSlotEvent(in, ctx, doneMapper);
                out.onAmf3Data(hdr.timestamp, streamId, amf3Data);
                return amf3Data;
            case 16:
                // Type 16 bodies have one extra byte before the shared-object fields that type 19
                // bodies start with.
                SharedObjectMessage amf3SharedObject =
                        readSharedObjectHeaderData(in, ctx, doneMapper);
                out.onAmf3SharedObject(hdr.timestamp, amf3SharedObject);
                return amf3SharedObject;
            case 17:
                CommandMessage amf3Command =
                        readCompactEvent(in, ctx, doneMapper);
                out.onAmf3Command(hdr.timestamp, hdr.streamId, amf3Command);
                return amf3Command;
            case 18:
                CommandMessage data =
                        readSharedObjectEvent(in, ctx, doneMapper);
                out.onData(hdr.timestamp, streamId, data);
                return data;
            case 19:
                SharedObjectMessage sharedObject =
                        readSharedObjectData(in, ctx, doneMapper);
                out.onSharedObject(hdr.timestamp, sharedObject);
                return sharedObject;
            case 20:
                CommandMessage command =
                        readNamedEvent(in, ctx, doneMapper);
                out.onCommand(hdr.timestamp, streamId, command);
                return command;
            case 22:
                MediaData aggregateData = createMediaValue(srcMessage, vc);
                out.onAggregate(hdr.timestamp, streamId, aggregateData);
                return aggregateData;
            default:
        }
        return null;
    }

    /**
     * readValue for the downloader's listener (see ProtocolEvents for the names it is called
     * under). With a tray, media bodies are copied in at the tray's current position, so
     * successive messages append one after another; without one they read lazily from src.
     */
    public static Object readValue(
            final ChunkSource src,
            final ProtocolListener listener,
            final ReferenceTable ctx,
            final ClassMapper doneMapper,
            final ByteBuffer tray) throws IOException {
        // The lambda serves as the ValueFilter. createMediaValue calls it with the SourceChunk
        // built for types 8, 9 and 22.
        return readValue(src, new ProtocolEvents(listener), ctx, doneMapper,
                tray == null ? null : value -> copyMedia(value, tray));
    }

    /**
     * Copies the whole chunk into the tray and returns a view of just those bytes. If the tray is
     * at 500 and the chunk holds 120 bytes, the view starts at the tray slice's offset + 500 and
     * has length 120. The view points into tray.toSlice().data rather than into a separate array.
     */
    private static MediaData copyMedia(final SourceChunk src, final ByteBuffer tray) throws IOException {
        final int trayPos = tray.position();
        src.writeTo(tray, 0, src.size());
        // The length is measured from the tray's position, so it counts exactly what writeTo put
        // there.
        final int len = tray.position() - trayPos;
        // The downloader reads the header's time as the media timestamp.
        return new ByteArrayBuffer(src.sequenceNumber, src.sequenceNumber,
                new ByteSlice(tray.toSlice().data, tray.toSlice().offset + trayPos, len));
    }

    /**
     * Passes decoded messages on under the downloader listener's names: chunk size is onBytesRead,
     * acknowledgement onBytesWritten, user control onStatus, window size onPing, peer bandwidth
     * onAck, message types 8, 9 and 22 onMedia, onAudio and onVideo, data (15, 18) onCommand,
     * shared objects (16, 19) onNotify, the AMF3 command (17) onCallError and the command (20)
     * onCallResult. An abort (2) is not passed on.
     */
    private static final class ProtocolEvents extends NullListener {

        /**
         * This listener receives each forwarded event. The NullListener base supplies the
         * callbacks not overridden here, such as onAbort.
         */
        private final ProtocolListener to;

        ProtocolEvents(final ProtocolListener to) {
            this.to = to;
        }

        public void onChunkSize(final int timestamp, final int chunkSize) { to.onBytesRead(timestamp, chunkSize); }

        /**
         * The unsigned sequence is narrowed back to int, so 3000000000 arrives as -1294967296.
         */
        public void onAcknowledgement(final int timestamp, final long sequence) { to.onBytesWritten(timestamp, (int) sequence); }

        public void onUserControl(final int timestamp, final UserControlMessage message) { to.onStatus(timestamp, message); }

        public void onWindowAcknowledgementSize(final int timestamp, final int size) { to.onPing(timestamp, size); }

        public void onPeerBandwidth(final int timestamp, final int bandwidth) { to.onAck(timestamp, bandwidth); }

        public void onAudio(final int timestamp, final int streamId, final MediaData data) { to.onMedia(timestamp, streamId, data); }

        public void onVideo(final int timestamp, final int streamId, final MediaData data) { to.onAudio(timestamp, streamId, data); }

        public void onAggregate(final int timestamp, final int streamId, final MediaData data) { to.onVideo(timestamp, streamId, data); }

        public void onAmf3Data(final int timestamp, final int streamId, final CommandMessage data) { to.onCommand(timestamp, streamId, data); }

        public void onData(final int timestamp, final int streamId, final CommandMessage data) { to.onCommand(timestamp, streamId, data); }

        public void onAmf3SharedObject(final int timestamp, final SharedObjectMessage message) { to.onNotify(timestamp, message); }

        public void onSharedObject(final int timestamp, final SharedObjectMessage message) { to.onNotify(timestamp, message); }

        public void onAmf3Command(final int timestamp, final int streamId, final CommandMessage command) { to.onCallError(timestamp, streamId, command); }

        public void onCommand(final int timestamp, final int streamId, final CommandMessage command) { to.onCallResult(timestamp, streamId, command); }
    }

    /**
     * Parses a user control body whose total length is alen. The event type is 2 bytes.
     * Verification requests carry one byte, and verification responses keep the remaining alen - 2
     * bytes as payload. Every other type reads 4-byte values whose count follows from alen.
     */
    public static UserControlMessage readValueRecord(
            final InputStream in, final int alen) throws IOException {
        UserControlMessage record;
        int eventType = AmfPrimitives.readShort(in);
        switch (eventType) {
            case UserControlMessage.SWF_VERIFICATION_REQUEST:
                int i = in.read();
                record = new UserControlMessage(eventType, i);
                break;
            case UserControlMessage.SWF_VERIFICATION_RESPONSE:
                // max keeps the array size at zero when alen is below 2, instead of letting it go
                // negative.
                byte padData[] = new byte[Math.max(alen - 2, 0)];
                in.read(padData);
                // The response has no numeric value; its bytes are kept only in payload.
                record = new UserControlMessage(eventType, -1);
                record.payload = padData;
                break;
            default:
                int value1 = AmfPrimitives.readInt(in);
                // alen 6 is 2 bytes of type plus one int, 10 adds a second int, and any other
                // length reads a third.
                if (alen == 6) {
                    record = new UserControlMessage(
                            eventType, value1);
                    break;
                }
                int stream = AmfPrimitives.readInt(in);
                if (alen == 10) {
                    record = new UserControlMessage(
                            eventType, value1, stream);
                    break;
                }
                int extra = AmfPrimitives.readInt(in);
                record = new UserControlMessage(
                        eventType, value1, stream, extra);
        }
        return record;
    }

    /**
     * Writes the form readValueRecord reads. For ordinary types, a value2 or value3 of -1 ends the
     * output early: value2 = -1 gives 6 bytes, value3 = -1 gives 10, and otherwise 14 are written.
     */
    public static void writeRecordValue(
            final OutputStream out, final UserControlMessage uum) throws IOException {
        AmfPrimitives.writeShort(out, uum.eventType);
        switch (uum.eventType) {
            case UserControlMessage.SWF_VERIFICATION_REQUEST:
                out.write(uum.value1);
                break;
            case UserControlMessage.SWF_VERIFICATION_RESPONSE:
                // When set, payload must be a byte[]. A null payload writes only the event type.
                if (uum.payload != null) {
                    out.write((byte[]) uum.payload);
                }
                break;
            default:
                AmfPrimitives.writeInt(out, uum.value1);
                if (uum.value2 == -1) {
                    return;
                }
                AmfPrimitives.writeInt(out, uum.value2);
                if (uum.value3 == -1) {
                    return;
                }
                AmfPrimitives.writeInt(out, uum.value3);
        }
    }

    /**
     * in is reused when it already implements DataInput, so both views share one position.
     * Otherwise din wraps in, and the From method still asks in.available() how much is left.
     */
    public static CommandMessage readSharedObjectEvent(
            final InputStream in, final ReferenceTable ctx, final ClassMapper doneMapper)
            throws IOException {
        DataInput din;
        if (in instanceof DataInput) {
            din = (DataInput) in;
        } else {
            din = new DataInputStream(in);
        }
        return readSharedObjectEventFrom(
                in, din, ctx, doneMapper);
    }

    /**
     * Reads a first value, then further values until in reports nothing available, so in must end
     * where the body ends. A String first value is the name, and the next value is the invoke id.
     * Any other first value becomes the invoke id under the name "".
     */
    public static CommandMessage readSharedObjectEventFrom(
            final InputStream in,
            final DataInput din,
            final ReferenceTable ctx,
            final ClassMapper doneMapper) throws IOException {
        CommandMessage msg;
        Object commandName = AmfReader.readValue(din, ctx, doneMapper);
        if (commandName instanceof String) {
            // A name with nothing after it gives a null invoke id instead of reading past the
            // body.
            Object invokeId = in.available() > 0
                    ? AmfReader.readValue(din, ctx, doneMapper)
                    : null;
            if (in.available() == 0) {
                msg = new CommandMessage(
                        (String) commandName, invokeId, null);
            } else {
                List<Object> args =
                        new ArrayList<Object>(4);
                while (in.available() > 0) {
                    args.add(AmfReader.readValue(din, ctx, doneMapper));
                }
                // A single trailing value is stored alone, while two or more become an Object[].
                // For example, three values give a 3-element array.
                msg = new CommandMessage((String) commandName, invokeId,
                        args.size() == 1 ? args.get(0) : args.toArray());
            }
        } else {
            if (in.available() == 0) {
                msg = new CommandMessage(
                        "", commandName, null);
            } else {
                List<Object> args =
                        new ArrayList<Object>(4);
                while (in.available() > 0) {
                    args.add(AmfReader.readValue(din, ctx, doneMapper));
                }
                msg = new CommandMessage("", commandName,
                        args.size() == 1 ? args.get(0) : args.toArray());
            }
        }
        return msg;
    }

    public static CommandMessage readNamedEvent(
            final InputStream in, final ReferenceTable ctx, final ClassMapper doneMapper)
            throws IOException {
        DataInput din;
        if (in instanceof DataInput) {
            din = (DataInput) in;
        } else {
            din = new DataInputStream(in);
        }
        return readNamedEventFrom(
                in, din, ctx, doneMapper);
    }

    /**
     * Reads a name, an invoke id, a command object and any trailing arguments. The name is the
     * first value's toString. The invoke id goes through toInt, so 3.0 becomes 3 and null becomes
     * 0. The first three values are read without checking available(), so they must be present.
     */
    public static CommandMessage readNamedEventFrom(
            final InputStream in,
            final DataInput din,
            final ReferenceTable ctx,
            final ClassMapper done) throws IOException {
        CommandMessage flexAmf0 = null;
        String commandName = AmfReader.readValue(din, ctx, done).toString();
        int invokeId = toInt(AmfReader.readValue(din, ctx, done));
        Object commandObject = AmfReader.readValue(din, ctx, done);
        if (in.available() == 0) {
            flexAmf0 = new CommandMessage(
                    invokeId, commandName, commandObject, null);
        } else {
            List<Object> args = new ArrayList<Object>();
            while (in.available() > 0) {
                args.add(AmfReader.readValue(din, ctx, done));
            }
            flexAmf0 = new CommandMessage(invokeId, commandName,
                    commandObject, args.size() == 1 ? args.get(0) : args.toArray());
        }
        return flexAmf0;
    }

    /**
     * Writes name, invoke id, command object and arguments with AmfWriter. An Object[] is spread
     * into separate values, and any other non-null argument is written as one, matching how the
     * readers store a single trailing value. encodeEvent uses this for AMF0.
     */
    public static void writeSlotEvent(
            final DataOutput out,
            final CommandMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        AmfWriter.writeValue(out, msg.name, ctx, doneMapper);
        AmfWriter.writeValue(out, msg.invokeId, ctx, doneMapper);

        AmfWriter.writeValue(out, msg.commandObject, ctx, doneMapper);

        if (msg.arguments != null) {
            if (msg.arguments instanceof Object[]) {
                Object args[] = (Object[]) msg.arguments;
                for (Object v : args) {
                    AmfWriter.writeValue(out, v, ctx, doneMapper);
                }
            } else {
                AmfWriter.writeValue(out, msg.arguments, ctx, doneMapper);
            }
        }
    }

    /**
     * Has the layout of writeSlotEvent without the invoke id; encodeSlotEvent calls it.
     */
    public static void writeNamedEvent(
            final DataOutput out,
            final CommandMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        AmfWriter.writeValue(out, msg.name, ctx, doneMapper);

        AmfWriter.writeValue(out, msg.commandObject, ctx, doneMapper);

        if (msg.arguments != null) {
            if (msg.arguments instanceof Object[]) {
                Object args[] = (Object[]) msg.arguments;
                for (Object v : args) {
                    AmfWriter.writeValue(out, v, ctx, doneMapper);
                }
            } else {
                AmfWriter.writeValue(out, msg.arguments, ctx, doneMapper);
            }
        }
    }

    /**
     * Has the layout of writeSlotEvent behind a leading zero byte, but the arguments go through
     * AmfValueWriter instead of AmfWriter. encodeEvent uses it for any encoding other than AMF0.
     */
    public static void writeTypedEvent(
            final DataOutput out,
            final CommandMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        // one unknown octect
        out.write(0);

        AmfWriter.writeValue(out, msg.name, ctx, doneMapper);
        AmfWriter.writeValue(out, msg.invokeId, ctx, doneMapper);

        AmfWriter.writeValue(out, msg.commandObject, ctx, doneMapper);

        if (msg.arguments != null) {
            if (msg.arguments instanceof Object[]) {
                Object args[] = (Object[]) msg.arguments;
                for (Object v : args) {
                    AmfValueWriter.writeValue(out, v, ctx, doneMapper);
                }
            } else {
                AmfValueWriter.writeValue(out, msg.arguments, ctx, doneMapper);
            }
        }
    }

    /**
     * Writes a zero byte and the name. The command object follows only when it is non-null, and
     * then the arguments field is written as a single value through AmfValueWriter.
     * encodeNamedEvent calls it.
     */
    public static void writeCompactEvent(
            final DataOutput out,
            final CommandMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        // one unknown octect
        out.write(0);

        AmfWriter.writeValue(out, msg.name, ctx, doneMapper);

        if (msg.commandObject != null) {
            AmfValueWriter.writeValue(out, msg.commandObject, ctx, doneMapper);
        }
        // arguments is written even when null, and an Object[] is not spread here, unlike in the
        // other writers.
        AmfValueWriter.writeValue(out, msg.arguments, ctx, doneMapper);
    }

    public static SharedObjectMessage readSharedObjectData(
            final InputStream in,
            final ReferenceTable ctx,
            final ClassMapper doneMapper) throws IOException {
        DataInput din;
        if (in instanceof DataInput) {
            din = (DataInput) in;
        } else {
            din = new DataInputStream(in);
        }
        return readSharedObjectDataFrom(
                in, din, ctx, doneMapper);
    }

    /**
     * Reads a shared-object body: a name, an int version, an int flag where only 2 means
     * persistent, 4 skipped bytes, then events until in is empty. Each event is a type byte from 1
     * to 11 followed by an int length. A zero length gives a bare event; otherwise the event's
     * fields are read through a stream limited to that length.
     */
    public static SharedObjectMessage readSharedObjectDataFrom(
            final InputStream in, final DataInput din, final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        String objectName = AmfReader.readString(din);
        int b = din.readInt();
        boolean isPersistent = din.readInt() == 2;
        din.skipBytes(4);
        int eventType;
        SharedObjectMessage sharedObject = new SharedObjectMessage(objectName, b, isPersistent);
        while (in.available() > 0) {
            eventType = din.readByte() & 0xff;
            // After a type outside 1 to 11, the remaining bytes cannot be lined up, so all of them
            // are skipped. The events already read are kept.
            if ((eventType < 1) || (eventType > 11)) {
                // discard the rest, out of sync
                din.skipBytes(in.available());
                break;
            }
            int varLength = din.readInt();
            if (varLength == 0) {
                sharedObject.events.add(new SharedObjectEvent(eventType));
                continue;
            }
            // Limits the value readers to varLength bytes, so loops that test limitIn.available()
            // stop at the end of this event.
            LimitedInputStream limitIn = new LimitedInputStream(in, varLength);
            String partName;
            Object partValue = null;
            switch (eventType) {
                case 3:
                case 4: {
                    partName = AmfValueReader.readString(limitIn);
                    // A null or empty name switches to the map form. Each entry is one byte, a key
                    // string and a value, read until the event's bytes run out.
                    if ((partName == null) || (partName.length() == 0)) {
                        // no name: the rest is a list of named values
                        Map<Object, Object> attributes = new HashMap<Object, Object>();
                        while (limitIn.available() > 0) {
                            // The byte before each key is consumed without being checked.
                            limitIn.read();
                            // key type
                            String key = AmfValueReader.readString(limitIn);
                            Object value = AmfValueReader.readValue(limitIn, ctx, doneMapper);
                            attributes.put(key, value);
                        }
                        // name and value are merged into a map
                        partName = null;
                        partValue = attributes;
                    } else {
                        partValue = AmfValueReader.readValue(limitIn, ctx, doneMapper);
                    }
                    break;
                }
                // Types 5, 9 and 10 carry only a name.
                case 5:
                case 9:
                case 10: {
                    partName = AmfValueReader.readString(limitIn);
                    break;
                }
                case 6: {
                    // The name is read as a generic value and cast, so it must decode to a String
                    // or null.
                    partName = (String) AmfValueReader.readValue(limitIn, ctx, doneMapper);
                    // remember everything else as one array
                    List<Object> changes = new ArrayList<Object>(8);
                    while (limitIn.available() > 0) {
                        Object part = AmfValueReader.readValue(limitIn, ctx, doneMapper);
                        changes.add(part);
                    }
                    // For example, a name followed by 3 values gives a 3-element array.
                    partValue = changes.toArray();
                    break;
                }
                case 7: {
                    // Type 7 reads both strings with AmfReader through din rather than through
                    // limitIn.
                    partName = AmfReader.readString(din);
                    partValue = AmfReader.readString(din);
                    break;
                }
                // Types 1, 2, 8 and 11 reach this case only with a non-zero length. The value is
                // optional and stays null when the name fills the block.
                default: {
                    // just one part of unknown type
                    partName = AmfValueReader.readString(limitIn);
                    if (limitIn.available() > 0) {
                        partValue = AmfValueReader.readValue(limitIn, ctx, doneMapper);
                    }
                    break;
                }
            }
            sharedObject.events.add(
                    new SharedObjectEvent(
                    eventType, partName, partValue));
        }
        return sharedObject;
    }

    /**
     * Writes the layout readSharedObjectDataFrom reads: name, version, 2 or 0 for persistence and
     * a zero int, then one type byte and block per event. Types 1, 2, 8 and 11 write a zero
     * length, which the reader turns back into a bare event.
     */
    public static void writeSharedObjectData(
            final ByteBuffer out,
            final SharedObjectMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        AmfWriter.writeString(out, msg.objectName);
        out.writeInt(msg.version);
        out.writeInt(msg.persistent ? 2 : 0);
        // magic 4 byte!
        out.writeInt(0);
        // With no events, nothing follows the 4 zero bytes, and the reader returns an empty event
        // list.
        if (msg.events.isEmpty()) {
            // empty body
            return;
        }
        for (SharedObjectEvent event : msg.events) {
            switch (event.eventType) {
                case 3:
                case 4:
                    // A type 3 or 4 event with a null name must hold a Map, and each entry is
                    // written as its own event. For example, a map of 3 entries produces 3 events
                    // of that type.
                    if (event.name == null) {
                        Map<String, Object> attributes = (Map<String, Object>) event.value;
                        for (Map.Entry<String, Object> part : attributes.entrySet()) {
                            out.write(event.eventType);
                            ByteBuffer.writeBlock(
                                    out,
                                    new EntryValueWriter(
                                    out, part, ctx, doneMapper));
                        }
                    } else {
                        out.write(event.eventType);
                        ByteBuffer.writeBlock(
                                out,
                                new NamedValueWriter(
                                out, event, ctx, doneMapper));
                    }
                    break;
                case 5:
                case 9:
                case 10:
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new NameWriter(
                            out, event));
                    break;
                case 6:
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new ArrayPropertyWriter(
                            out, event, ctx, doneMapper));
                    break;
                case 7:
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new StringPropertyWriter(
                            out, event));
                    break;
                case 1:
                case 2:
                case 8:
                case 11:
                    out.write(event.eventType);
                    out.writeInt(0);
                    // continue and break have the same effect here, because nothing follows the
                    // switch in the loop.
                    continue;
                // Cases 1 to 11 are all listed above, so this branch handles types outside 1 to
                // 11. readSharedObjectDataFrom discards everything from such a type byte onward.
                default:
                    // unknown type of event, pass contents as typed object
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new TypedPropertyWriter(
                            out, event, ctx, doneMapper));
                    continue;
            }
        }
    }

    /**
     * write shared object data, alternative variant (encode)
     */
    public static void writeSharedObjectDataAlt(
            final ByteBuffer out,
            final SharedObjectMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        // This is the single leading byte that readSharedObjectHeaderDataFrom reads before the
        // common body. encodeSharedObject uses this variant for any encoding other than AMF0.
        out.write(0);
        AmfWriter.writeString(out, msg.objectName);
        out.writeInt(msg.version);
        out.writeInt(msg.persistent ? 2 : 0);
        // magic 4 byte!
        out.writeInt(0);
        if (msg.events.isEmpty()) {
            // empty body
            return;
        }
        for (SharedObjectEvent event : msg.events) {
            switch (event.eventType) {
                case 3:
                case 4:
                    // As in the AMF0 writer, a null-named type 3 or 4 event expands to one event
                    // per map entry.
                    if (event.name == null) {
                        Map<String, Object> attributes = (Map<String, Object>) event.value;
                        for (Map.Entry<String, Object> part : attributes.entrySet()) {
                            out.write(event.eventType);
                            ByteBuffer.writeBlock(
                                    out,
                                    new MapEntryWriter(
                                    out, part, ctx, doneMapper));
                        }
                    } else {
                        out.write(event.eventType);
                        ByteBuffer.writeBlock(
                                out,
                                new KeyedValueWriter(
                                out, event, ctx, doneMapper));
                    }
                    break;
                case 5:
                case 9:
                case 10:
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new NameOnlyWriter(
                            out, event));
                    break;
                case 6:
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new ArrayValueWriter(
                            out, event, ctx, doneMapper));
                    break;
                case 7:
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new StringValueWriter(
                            out, event));
                    break;
                case 1:
                case 2:
                case 8:
                case 11:
                    out.write(event.eventType);
                    out.writeInt(0);
                    continue;
                default:
                    // unknown type of event, pass contents as typed object
                    out.write(event.eventType);
                    ByteBuffer.writeBlock(
                            out,
                            new TypedValueWriter(
                            out, event, ctx, doneMapper));
                    continue;
            }
        }
    }

    public static CommandMessage readCompactEvent(
            final InputStream in, final ReferenceTable ctx, final ClassMapper doneMapper)
            throws IOException {
        DataInput din;
        if (in instanceof DataInput) {
            din = (DataInput) in;
        } else {
            din = new DataInputStream(in);
        }
        return readCompactEventFrom(
                in, din, ctx, doneMapper);
    }

    /**
     * Reads a leading byte, then a name, an invoke id, a command object and trailing arguments in
     * the same way as readNamedEventFrom. readValue uses it for type 17.
     */
    public static CommandMessage readCompactEventFrom(
            final InputStream in,
            final DataInput din,
            final ReferenceTable ctx,
            final ClassMapper doneMapper) throws IOException {
        CommandMessage amf0Flex = null;
        int magicOctet = din.readByte() & 0xff;
        String commandName = AmfReader.readValue(din, ctx, doneMapper).toString();
        int invokeId = toInt(AmfReader.readValue(din, ctx, doneMapper));
        Object commandObject = AmfReader.readValue(din, ctx, doneMapper);
        if (in.available() == 0) {
            amf0Flex = new CommandMessage(
                    invokeId, commandName, commandObject, null);
        } else {
            List<Object> args = new ArrayList<Object>(8);
            while (in.available() > 0) {
                args.add(AmfReader.readValue(din, ctx, doneMapper));
            }
            amf0Flex = new CommandMessage(invokeId, commandName,
                    commandObject, args.size() == 1 ? args.get(0) : args.toArray());
        }
        return amf0Flex;
    }

    public static SharedObjectMessage readSharedObjectHeaderData(
            final InputStream in, final ReferenceTable ctx, final ClassMapper doneMapper)
            throws IOException {
        DataInput din;
        if (in instanceof DataInput) {
            din = (DataInput) in;
        } else {
            din = new DataInputStream(in);
        }
        return readSharedObjectHeaderDataFrom(
                in, din, ctx, doneMapper);
    }

    /**
     * in.read() advances the stream din reads from, because din is either in itself or a
     * DataInputStream over it. The body then starts at the shared-object name.
     */
    public static SharedObjectMessage readSharedObjectHeaderDataFrom(
            final InputStream in, final DataInput din, final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        int amf0Type = in.read();
        return readSharedObjectDataFrom(
                in, din, ctx, doneMapper);
    }

    public static CommandMessage readSlotEvent(
            final InputStream in, final ReferenceTable ctx, final ClassMapper doneMapper)
            throws IOException {
        DataInput din;
        if (in instanceof DataInput) {
            din = (DataInput) in;
        } else {
            din = new DataInputStream(in);
        }
        return readSlotEventFrom(
                in, din, ctx, doneMapper);
    }

    /**
     * Reads a leading byte, a name and a command object, with no invoke id, then trailing
     * arguments. A single argument is kept alone, and several become an Object[].
     */
    public static CommandMessage readSlotEventFrom(
            final InputStream in,
            final DataInput din,
            final ReferenceTable ctx,
            final ClassMapper doneMapper) throws IOException {
        int magicOctet = din.readByte() & 0xff;
        String commandName = AmfReader.readValue(din, ctx, doneMapper).toString();
        Object commandObject = AmfReader.readValue(din, ctx, doneMapper);
        if (in.available() == 0) {
            return new CommandMessage(commandName, commandObject, null);
        } else {
            List<Object> args = new ArrayList<Object>(8);
            while (in.available() > 0) {
                args.add(AmfReader.readValue(din, ctx, doneMapper));
            }
            return new CommandMessage(commandName, commandObject,
                    args.size() == 1 ? args.get(0) : args.toArray());
        }
    }

    // resets the reference slots used while reading
    private static ReferenceTable prepareReadTypes(final ReferenceTable ctx) {
        // A null ctx is returned as is, with nothing reset.
        if (ctx != null) {
            ctx.reset(0);
            ctx.reset(1);
            ctx.reset(2);
            ctx.reset(3);
        }
        return ctx;
    }

    /**
     * Resets only slot 4. encodeEvent and encodeSharedObject use it for AMF0, and encodeSlotEvent
     * uses it always.
     */
    private static ReferenceTable prepareReadTypesNamed(final ReferenceTable ctx) {
        if (ctx != null) {
            ctx.reset(4);
        }
        return ctx;
    }

    /**
     * Resets slots 5 to 7. The non-AMF0 encodes and encodeNamedEvent use it.
     */
    private static ReferenceTable prepareWriteTypes(final ReferenceTable ctx) {
        if (ctx != null) {
            ctx.reset(5);
            ctx.reset(6);
            ctx.reset(7);
        }
        return ctx;
    }

    /**
     * Wraps the message as a SourceChunk. With a filter, the filter's result replaces it, so vc
     * decides what the listener receives.
     */
    private static MediaData createMediaValue(
            final ChunkSource srcMessage, final ValueFilter vc) throws IOException {
        SourceChunk value = new SourceChunk(srcMessage);
        if (vc == null) {
            // just as is
            return value;
        } else {
            // filter content
            return vc.filter(value);
        }
    }

    /**
     * Encodes a command into targetBuffer's array and returns a slice of the same array covering
     * out.count() bytes from targetBuffer.offset. AMF0 uses writeSlotEvent; any other encoding,
     * null included, uses writeTypedEvent with its leading zero byte.
     */
    public static ByteSlice encodeEvent(
            final ByteSlice targetBuffer,
            final CommandMessage msg, final ObjectEncoding encoding,
            final ReferenceTable ctx,
            final ClassMapper doneMapper) throws IOException {
        final ByteBuffer out = new ByteBuffer(targetBuffer);
        if (encoding == ObjectEncoding.AMF0) {
            SharedObjectCodec.writeSlotEvent(out, msg, prepareReadTypesNamed(ctx), doneMapper);
        } else {
            SharedObjectCodec.writeTypedEvent(out, msg, prepareWriteTypes(ctx), doneMapper);
        }
        return new ByteSlice(
                targetBuffer.data, targetBuffer.offset, out.count());
    }

    /**
     * Encodes name, command object and arguments through writeNamedEvent, with no invoke id.
     */
    public static ByteSlice encodeSlotEvent(
            final ByteSlice targetBuffer,
            final CommandMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper) throws IOException {
        final ByteBuffer out = new ByteBuffer(targetBuffer);
        SharedObjectCodec.writeNamedEvent(out, msg, prepareReadTypesNamed(ctx), doneMapper);
        return new ByteSlice(
                targetBuffer.data, targetBuffer.offset, out.count());
    }

    /**
     * Encodes through writeCompactEvent: a zero byte, the name, an optional command object, and
     * the arguments as one value.
     */
    public static ByteSlice encodeNamedEvent(
            final ByteSlice targetBuffer,
            final CommandMessage msg,
            final ReferenceTable ctx,
            final ClassMapper doneMapper) throws IOException {
        final ByteBuffer out = new ByteBuffer(targetBuffer);
        SharedObjectCodec.writeCompactEvent(out, msg, prepareWriteTypes(ctx), doneMapper);
        return new ByteSlice(
                targetBuffer.data, targetBuffer.offset, out.count());
    }

    /**
     * AMF0 writes the plain shared-object body, and every other encoding writes the variant with
     * one leading zero byte. The slice is built the same way as in encodeEvent.
     */
    public static ByteSlice encodeSharedObject(
            final ByteSlice targetBuffer,
            final SharedObjectMessage msg,
            final ObjectEncoding encoding,
            final ReferenceTable ctx,
            final ClassMapper doneMapper)
            throws IOException {
        final ByteBuffer out = new ByteBuffer(targetBuffer);
        if (encoding == ObjectEncoding.AMF0) {
            SharedObjectCodec.writeSharedObjectData(out, msg, prepareReadTypesNamed(ctx), doneMapper);
        } else {
            SharedObjectCodec.writeSharedObjectDataAlt(out, msg, prepareWriteTypes(ctx), doneMapper);
        }
        return new ByteSlice(targetBuffer.data, targetBuffer.offset, out.count());
    }

    /**
     * Null gives 0, and any Number is truncated toward zero, so 3.7 becomes 3 and -2.5 becomes -2.
     * Values of any other type fail the cast.
     */
    private static int toInt(Object obj) {
        return obj == null ? 0 : ((Number) obj).intValue();
    }

    /**
     * Blocks instantiation, since every member is static.
     */
    private SharedObjectCodec() {
    }
}
