/*
 * Encodes and decodes chunk framing and the message bodies carried inside it: chunk headers, small
 * control values, command events and shared-object updates. On the read side, readHeader decodes a
 * header with help from the last header a ChunkTracker holds for the same chunk stream. readValue
 * then picks a body reader by the header's type id and hands the result to a ProtocolListener. On
 * the write side, writeChunks splits a body into chunks through writeHeader, and encodeEvent and
 * encodeSharedObject write a body into a given slice in a plain form or in a form that starts with
 * a zero byte. State is shared through the ReferenceTable, whose slots readValue and the two
 * encode methods reset before they start, and through the ChunkHeader, which writeChunks changes
 * in place.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.amf.AmfValueWriter;
import com.quanoria.amf.types.AmfReader;
import com.quanoria.amf.types.AmfValueReader;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.types.ReferenceTable;
import com.quanoria.app.uv.downloader.support.d.ChunkHeader;
import com.quanoria.app.uv.downloader.support.d.ChunkSource;
import com.quanoria.rtmp.message.CommandMessage;
import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.rtmp.message.SharedObjectEvent;
import com.quanoria.rtmp.message.UserControlMessage;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.app.uv.downloader.support.io.ByteBuffer;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.LimitedInputStream;
import com.quanoria.stream.MediaData;
import com.quanoria.app.uv.downloader.support.protocol.ProtocolListener;
import com.quanoria.app.uv.downloader.support.rtmp2.ObjectEncoding;
import com.quanoria.buffer.impl.ByteArrayBuffer;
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
 * Holds only static methods; the private constructor at the end keeps it from being instantiated.
 */
public final class SharedObjectCodec {

    /**
     * With no tray, the chunk source itself is returned as the media value. Otherwise the body is
     * copied into the tray at its current position, and the result is a ByteArrayBuffer over those
     * tray bytes that keeps the source's sequence number and timestamp.
     */
    private static MediaData readMessage(final ChunkSource source, final ByteBuffer tray) throws IOException {

        final MediaData src = new SourceChunk(source);
        if (tray == null)
            return src;

        // The start position is recorded so the returned slice begins at this message's bytes and
        // leaves out anything written into the tray earlier.
        final int trayPos = tray.position();
        src.writeTo(tray, 0, src.size());

        // The length is measured from the tray's position rather than taken from src.size(), so
        // it counts exactly what writeTo put there.
        final int len = tray.position() - trayPos;

        // The tray position counts from the slice's offset, so the two are added; with offset 16,
        // trayPos 100 and len 40, the result covers indexes 116 to 155 of the array.
        final ByteSlice traySlice = tray.toSlice();
        return new ByteArrayBuffer(src.sequenceNumber, src.timestamp, new ByteSlice(traySlice.data, traySlice.offset + trayPos, len));
    }

    /**
     * Each count includes one basic-header byte, so format 0 is 1 + 11 = 12 and format 3 is the
     * lone basic byte. Any format outside 0 to 3 yields 0.
     */
    public static final int formatHeaderLength(int type) {

        switch (type) {
            case 0:
                return 12;
            case 1:
                return 8;
            case 2:
                return 4;
            case 3:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * csId is the six-bit marker from the first byte: 0 adds one extra id byte and 1 adds two. For
     * example, format 0 with marker 1 gives 12 + 2 = 14, and marker 5 leaves 12 unchanged.
     */
    public static final int headerLength(int type, int csId) {

        final int headerLen = formatHeaderLength(type);

        switch (csId) {
            case 0:
                return 1 + headerLen;
            case 1:
                return 2 + headerLen;
            default:
                return headerLen;
        }
    }

    /**
     * Builds on headerLength for the header's format and channel id. For example, format 0 on
     * channel 3 with timestamp 0x1000000 gives 12 + 4 = 16.
     */
    public static final int encodedHeaderLength(ChunkHeader header) {

        final int headerLen = headerLength(header.format, header.channelId);

        // Four extra bytes are counted whenever the timestamp reaches 0xFFFFFF, matching the extended
        // field writeHeader appends.
        return header.timestamp >= 0xFFFFFF ? headerLen + 4 : headerLen;
    }

    /**
     * size holds the body size once writeChunks has run; for example 300 with maxLen 128
     * gives 128.
     */
    public static final int limitedLength(ChunkHeader header, int maxLen) {
        // A size below maxLen is returned unchanged, so 100 with maxLen 128 gives 100 and the
        // whole body fits in one chunk.
        return Math.min(header.size, maxLen);
    }

    /**
     * <p>Writes the chunk header.
     *
     * @return
     * The number of header bytes written.
     */
    public static int writeHeader(OutputStream dst, ChunkHeader h) throws IOException {

        // Format and id are read on every call, so the format 3 that writeChunks sets after the
        // first chunk takes effect on the later headers.
        final int fmt = h.format;
        final int csId = h.channelId;
        // Timestamps above 24 bits are capped to 0xFFFFFF in the medium field; the full value goes
        // into the extended field at the end.
        final int time = h.timestamp > 0xFFFFFF ? 0xFFFFFF : h.timestamp;

        // chunk stream id first
        if (csId < 64) {
            // An id below 64 fits in the low six bits next to the two format bits; format 3 with
            // id 3 gives 0xC3.
            dst.write((fmt << 6) + csId);
        } else if (csId < 320) {
            // A zero marker means one byte follows holding id - 64, which covers ids 64 to 319; id
            // 100 writes 0 and then 36.
            dst.write((fmt << 6) + 0);
            dst.write(csId - 64);
        } else {
            // A marker of 1 means two id bytes follow; readHeader decodes them low byte first, so
            // this write has to produce that order.
            dst.write((fmt << 6) + 1);

            AmfPrimitives.writeOrderedShort(dst, csId - 64, false);
        }

        // the smaller the format, the more fields follow
        if (fmt < 3)
            AmfPrimitives.writeMedium(dst, time);

        // Formats 0 and 1 add the three-byte body length and the type byte; formats 2 and 3 carry
        // neither.
        if (fmt < 2) {
            AmfPrimitives.writeMedium(dst, h.size);
            dst.write(h.typeId);
        }

        // Only format 0 carries the four-byte stream id, which readHeader decodes low byte first.
        if (fmt < 1)
            AmfPrimitives.writeOrderedInt(dst, h.streamId, false);

        final int headerLen = headerLength(fmt, csId);

        // Below 0xFFFFFF no extended field follows. At or above it, four more bytes carry the full
        // timestamp.
        if (time < 0xFFFFFF)
            return headerLen;

        // readHeader decodes these four bytes most significant first, so this write has to use
        // that order.
        AmfPrimitives.writeOrderedInt(dst, h.timestamp, true);
        // The four extended-timestamp bytes are added to the basic and message header count.
        return +4 + headerLen;
    }

    /**
     * Splits the body into chunks of at most chunkSize bytes and returns the header and body bytes
     * written, as reported by writeHeader and writeTo. For example, 300 bytes with chunkSize 128
     * makes chunks of 128, 128 and 44 at offsets 0, 128 and 256. chunkSize must be above zero so
     * the offset can advance. An empty body writes nothing and only flushes.
     */
    public static int writeChunks(OutputStream dst, ChunkSource data, int chunkSize) throws IOException {

        int bytes = 0;

        final int dataSize = data.remaining();
        // header and data.header are the same object, so the size set below and the format change
        // in the loop stay on the caller's header after the call returns.
        final ChunkHeader header = data.header;

        // The header's size is overwritten with the total body size before any header is
        // written, and every chunk header carries it.
        data.header.size = dataSize;

        for (int offset = 0; offset < dataSize; offset += chunkSize) {

            bytes += writeHeader(dst, header);

            bytes += data.writeTo(dst, offset, Math.min(dataSize - offset, chunkSize));

            // From the second chunk on, each header shrinks to the basic byte, plus the extended
            // field when the timestamp needs it. A caller that reuses this header for a new
            // message must set the format again.
            if (offset == 0) { // following chunks are continuations
                header.format = 3;
            }
        }

        // Flushing once, after every chunk is written, puts the whole message out together.
        dst.flush();

        return bytes;
    }

    /**
     * format is treated as the six-bit id marker: 0 reads one byte and 1 reads two, each offset by
     * 64, while any other value is already the id. For example, marker 0 followed by byte 36 gives
     * 100.
     */
    public static int readHeaderOffset(final InputStream src, final int format) throws IOException {

        switch (format) {
            case 0:
                return src.read() + 64;

            case 1:
                return AmfPrimitives.readOrderedShort(src, false) + 64;

            default:
                return format;
        }
    }

    /**
     * <p>Decodes a chunk header at the given position.
     *
     * @return
     * The header, or null if not enough bytes are available.
     */
    public static ChunkHeader readHeader(final byte[] src, int pos, final int drainable, final ChunkTracker table) {

        // pos must index the first header byte, and drainable is the number of bytes readable from
        // pos onward. A null result means the caller should wait for more data.
        final int b0 = 0xFF & src[pos];

        // The top two bits give the format, 0 to 3.
        final int fmt = (b0 >> 6) & 0xFF;
        // The low six bits give either the chunk stream id itself or the marker 0 or 1 for a
        // longer id.
        final int csId =  b0       & 0x3F;

        // The marker, not the full id, is passed in here so the one or two extra id bytes are
        // counted; first byte 0x03 needs 12 bytes.
        final int headerLen = headerLength(fmt, csId);
        if (drainable < headerLen) // not enough data to make Chunk
            return null;

        final int id;
        switch (csId) {
            case 0:
                id = 64 + (src[++pos] & 0xFF);
            break;
            case 1:
                // The two id bytes come low byte first; bytes 0x10 and 0x01 give 64 + 16 + 256 =
                // 336.
                id = 64 + (src[++pos] & 0xFF) + ((src[++pos] & 0xFF) << 8);
            break;
            default:
                id = csId;
            break;
        }

        // The tracker's last header for this id provides the context for the shorter formats. For
        // format 3 that same object is marked format 3 and returned, so the tracker's entry
        // changes. When the tracker has no entry, a header holding only the id is returned.
        final ChunkHeader header = table.getLastHeader(id);
        if (fmt == 3) {
            if (header == null)
                return new ChunkHeader(id);

            header.format = fmt;

            return header;
        }

        // The 24-bit timestamp field is read most significant byte first; bytes 00 01 00 give 256.
        final int tsDelta = ((0xFF & src[++pos]) << 16) + ((0xFF & src[++pos]) << 8) + (0xFF & src[++pos]);

        ChunkHeader h = null;

        // Format 2 carries only the timestamp; when the tracker has a previous header, it is
        // handed to the constructor with it.
        if (fmt == 2) {
            if (header == null)
                h = new ChunkHeader(id, tsDelta);
            else
                h = new ChunkHeader(id, tsDelta,  header);
        } else {
            // Formats 0 and 1 add the three-byte body length, read most significant byte first,
            // and then the one-byte type id.
            final int dataLen = ((0xFF & src[++pos]) << 16) + ((0xFF & src[++pos]) << 8) + (0xFF & src[++pos]);
            final byte tagType =  (byte)  (0xFF & src[++pos]);

            if (fmt == 1) {
                if (header == null)
                    h = new ChunkHeader(id, tsDelta,
                                        dataLen, tagType);
                else
                    h = new ChunkHeader(id, tsDelta,
                                        dataLen, tagType,
                                        header);
            } else {
                // stream id is little-endian
                final int stmId = (0xFF & src[++pos])
                                + ((0xFF & src[++pos]) << 8)
                                + ((0xFF & src[++pos]) << 16)
                                + ((0xFF & src[++pos]) << 24);
                h = new ChunkHeader(id, tsDelta,
                                    dataLen, tagType, stmId);
            }
        }

        // A 24-bit timestamp of 0xFFFFFF means four more big-endian bytes hold the real one.
        // Format 3 returns earlier and never reads them.
        if (h.timestamp == 0xFFFFFF) {
            if (drainable < headerLen + 4) // extended field not yet available
                return null;
            // For example, bytes 01 00 00 00 give 0x01000000, which is 16777216.
            h.timestamp = ((0xFF & src[++pos]) << 24) + ((0xFF & src[++pos]) << 16) + ((0xFF & src[++pos]) << 8) + (0xFF & src[++pos]);
        }

        return h;
    }

    /**
     * <p>Decodes a message by its type and passes it to the listener.
     *
     * @return
     * The decoded value, or null for an unsupported type.
     */
    public static Object readValue(final ChunkSource src, final ProtocolListener listener, final ReferenceTable refs, final ClassMapper handler, final ByteBuffer tray) throws IOException {

        // With a table given, slots 0, 1 and 2 are reset so this message starts decoding with them
        // empty; a null table skips the reset.
        if (refs != null) {
            refs.reset(0);
            refs.reset(1);
            refs.reset(2);
        }

        final ChunkHeader header = src.header;
        final int streamId = header.streamId;
        // The body length is taken before the stream is opened; readPair uses it to decide how
        // many values to read.
        final int len = src.remaining();
        final InputStream in = src.openStream();

        // Dispatches on the type id. Every listener call gets the header timestamp, and the
        // message and command kinds also get the stream id. Types 8, 9 and 22 share readMessage.
        // Types 15 and 18 both reach onCommand through different readers, and types 16 and 19 both
        // reach onNotify. Types 16 and 17 use the readers that skip one leading byte.
        switch (header.typeId) {

            case 1: {
                final int val = AmfPrimitives.readInt(in);
                listener.onBytesRead(header.timestamp, val);
                return val;
            }
            case 3: {
                final int val = AmfPrimitives.readInt(in);
                listener.onBytesWritten(header.timestamp, val);
                return val;
            }
            case 4: {
                final UserControlMessage pair = readPair(in, len);
                listener.onStatus(header.timestamp, pair);
                return pair;
            }
            case 5: {
                final int val = AmfPrimitives.readInt(in);
                listener.onPing(header.timestamp, val);
                return val;
            }
            case 6: {
                final int val = AmfPrimitives.readInt(in);
                listener.onAck(header.timestamp, val);
                return val;
            }
            case 8: {
                final MediaData event = readMessage(src, tray);
                listener.onMedia(header.timestamp, streamId, event);
                return event;
            }
            case 9: {
                final MediaData event = readMessage(src, tray);
                listener.onAudio(header.timestamp, streamId, event);
                return event;
            }
            case 15: {
                final CommandMessage event = readPairEvent(in, refs, handler);
                listener.onCommand(header.timestamp, streamId, event);
                return event;
            }
            case 16: {
                final SharedObjectMessage so = readSharedObjectAfterByte(in, refs, handler);
                listener.onNotify(header.timestamp, so);
                return so;
            }
            case 17: {
                final CommandMessage event = readTypedEvent(in, refs, handler);
                listener.onCallError(header.timestamp, streamId, event);
                return event;
            }
            case 18: {
                final CommandMessage event = readEventBody(in, refs, handler);
                listener.onCommand(header.timestamp, streamId, event);
                return event;
            }
            case 19: {
                final SharedObjectMessage so = readSharedObject(in, refs, handler);
                listener.onNotify(header.timestamp, so);
                return so;
            }
            case 20: {
                final CommandMessage event = readNamedEvent(in, refs, handler);
                listener.onCallResult(header.timestamp, streamId, event);
                return event;
            }
            case 22: {
                final MediaData event = readMessage(src, tray);
                listener.onVideo(header.timestamp, streamId, event);
                return event;
            }
            default:
                // For any other type id the body is left unread and the listener is not called.
                return null;
        }
    }

    /**
     * The body length picks the layout: 6 bytes give kind and code, 10 add one int, and any other
     * length reads a fourth value. For example, len 10 gives kind, code and extra.
     */
    public static UserControlMessage readPair(final InputStream in, final int len) throws IOException {

        final int kind = AmfPrimitives.readUnsignedShort(in);
        final int code = AmfPrimitives.readInt(in);

        if (len == 6)
            return new UserControlMessage(kind, code);

        final int extra = AmfPrimitives.readInt(in);

        if (len == 10)
            return new UserControlMessage(kind, code, extra);

        final int extra2 = AmfPrimitives.readInt(in);

        return new UserControlMessage(kind, code, extra, extra2);
    }

    /**
     * A value2 or value3 of -1 ends the output early, so value3 is ignored when value2 is -1. The
     * result is 6, 10 or 14 bytes, which readPair tells apart by length.
     */
    public static void writeStatus(final OutputStream out, final UserControlMessage event) throws IOException {

        AmfPrimitives.writeUnsignedShort(out, event.eventType);
        AmfPrimitives.writeInt(out,   event.value1);

        if (event.value2 == -1)
            return;

        AmfPrimitives.writeInt(out,   event.value2);

        if (event.value3 == -1)
            return;

        AmfPrimitives.writeInt(out,   event.value3);
    }

    public static CommandMessage readEventBody(final InputStream stream, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        // The stream is reused when it already implements DataInput; otherwise it is wrapped. The
        // original stream is still passed on so its available() count can end the message.
        final DataInput in = stream instanceof DataInput ? (DataInput) stream : new DataInputStream(stream);

        return readEventBodyFrom(stream, in, refs, handler);
    }

    /**
     * If the first value is a String, it becomes the name and the next value the target; otherwise
     * the name is empty and the first value is the target. Values are then read while the stream
     * reports bytes left: none gives null arguments, one gives that value, and more give an
     * Object[]. The stream must report exactly the message's unread bytes.
     */
    public static CommandMessage readEventBodyFrom(final InputStream stream, final DataInput in, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        Object mix = AmfReader.readValue(in, refs, handler);
        Object target;
        String name;
        if (mix instanceof String) {
            name = (String) mix;
            target = AmfReader.readValue(in, refs, handler);
        } else {
            name = "";
            target = mix;
        }

        if (stream.available() == 0)
            return new CommandMessage(name, target, null);

        final List<Object> rest = new ArrayList<Object>(4);
        while (stream.available() > 0)
            rest.add(AmfReader.readValue(in, refs, handler));

        final Object args = rest.size() == 1 ? rest.get(0) : rest.toArray();

        return new CommandMessage(name, target, args);
    }

    /**
     * Writes the name, then the invoke id unless it is 0, then the command object, then the
     * arguments. An Object[] is written element by element, which matches the readers turning
     * several trailing values into an array; null arguments write nothing.
     */
    public static void writeEvent(final DataOutput sink, final CommandMessage event, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        AmfWriter.writeValue(sink, event.name, refs, handler);

        // Invoke id 0 is not written at all.
        if (event.invokeId != 0)
            AmfWriter.writeValue(sink, event.invokeId, refs, handler);

        AmfWriter.writeValue(sink, event.commandObject, refs, handler);

        if (event.arguments != null) {
            if (event.arguments instanceof Object[]) {
                final Object[] items = (Object[]) event.arguments;
                for (final Object arg : items)
                    AmfWriter.writeValue(sink, arg, refs, handler);
            } else {
                AmfWriter.writeValue(sink, event.arguments, refs, handler);
            }
        }
    }

    public static void writeVersionedEvent(final DataOutput sink, final CommandMessage event, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        // The leading zero byte is the one readTypedEventFrom skips before it reads the name.
        sink.write(0x00);

        AmfWriter.writeValue(sink, event.name, refs, handler);

        // Unlike writeEvent, the invoke id is always written here, even when 0.
        AmfWriter.writeValue(sink, event.invokeId, refs, handler);

        AmfWriter.writeValue(sink, event.commandObject, refs, handler);

        // Arguments go through AmfValueWriter, while the name, invoke id and command object above
        // go through AmfWriter.
        if (event.arguments != null) {
            if (event.arguments instanceof Object[]) {
                final Object[] items = (Object[]) event.arguments;
                for (final Object arg : items)
                    AmfValueWriter.writeValue(sink, arg, refs, handler);
            } else {
                AmfValueWriter.writeValue(sink, event.arguments, refs, handler);
            }
        }
    }

    public static CommandMessage readNamedEvent(final InputStream stream, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        final DataInput in = stream instanceof DataInput ? (DataInput) stream : new DataInputStream(stream);

        return readNamedEventFrom(stream, in, refs, handler);
    }

    public static CommandMessage readNamedEventFrom(final InputStream stream, final DataInput in, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        // The first value must be non-null and the second a Number; otherwise toString or the cast
        // throws before anything else is read.
        final String target = AmfReader.readValue(in, refs, handler).toString();
        final int channel = ((Number) AmfReader.readValue(in, refs, handler)).intValue();
        final Object data = AmfReader.readValue(in, refs, handler);

        if (stream.available() == 0)
            return new CommandMessage(channel, target, data, null);

        final List<Object> rest = new ArrayList<Object>();
        while (stream.available() > 0)
            rest.add(AmfReader.readValue(in, refs, handler));

        final Object args = rest.size() == 1 ? rest.get(0) : rest.toArray();

        return new CommandMessage(channel, target, data, args);
    }

    /**
     * Layout: UTF name, int version, int 2 for persistent or 0 otherwise, an int 0, then each
     * event as one type byte, a four-byte length and its body. Types 1, 8 and 11 get length 0 and
     * no body. Types 3 and 4 with a null name need a Map value and write one event per entry, so
     * an empty map writes none. Every other body is framed by writeSizedBlock.
     */
    public static void writeSharedObject(final ByteBuffer buf, final SharedObjectMessage event, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        AmfWriter.writeUtf(buf, event.objectName);
        buf.writeInt(event.version);

        // readSharedObjectFrom treats only the value 2 as persistent.
        buf.writeInt(event.persistent ? 2 : 0);

        // readSharedObjectFrom skips these four bytes without looking at them.
        buf.writeInt(0);

        final List<SharedObjectEvent> items = event.events;

        if (items.isEmpty())
            return;

        for (final SharedObjectEvent item : items) {

            switch (item.eventType) {
                case 1:
                case 8:
                case 11:

                    buf.write(item.eventType);
                    buf.writeInt(0);// event length is absent
                continue;
                case 3:
                case 4:

                    if (item.name == null) {
                        final Map<?, ?> data = (Map<?, ?>) item.value;

                        for (final Map.Entry<?, ?> dataItem : data.entrySet()) {

                            buf.write(item.eventType);

                            writeSizedBlock(buf, new EntryWriter(buf, dataItem, refs, handler));
                        }
                        continue;
                    }

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new EventObjectTask(buf, item, refs, handler));
                continue;
                case 5:
                case 9:
                case 10:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new EventNameTask(buf, item));
                continue;
                case 6:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new EventArrayTask(buf, item, refs, handler));
                continue;
                case 7:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new EventStringTask(buf, item));
                continue;
                default:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new EventValueTask(buf, item, refs, handler));
                continue;
            }
        }
    }

    /**
     * Same layout and event framing as writeSharedObject, but it begins with a zero byte, which
     * readSharedObjectAfterByteFrom skips, and it writes the bodies through a separate set of
     * tasks.
     */
    public static void writeVersionedSharedObject(final ByteBuffer buf, final SharedObjectMessage event, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        buf.write(0x00);

        AmfWriter.writeUtf(buf, event.objectName);

        buf.writeInt(event.version);
        buf.writeInt(event.persistent ? 2 : 0);
        buf.writeInt(0);

        final List<SharedObjectEvent> items = event.events;

        if (items.isEmpty())
            return;

        for (final SharedObjectEvent item : items) {

            switch (item.eventType) {
                case 1:
                case 8:
                case 11:

                    buf.write(item.eventType);
                    buf.writeInt(0);// event length is absent
                continue;
                case 3:
                case 4:

                    if (item.name == null) {
                        final Map<?, ?> data = (Map<?, ?>) item.value;

                        for (final Map.Entry<?, ?> dataItem : data.entrySet()) {

                            buf.write(item.eventType);

                            writeSizedBlock(buf, new EntryTask(buf, dataItem, refs, handler));
                        }
                        continue;
                    }

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new EventTopLevelTask(buf, item, refs, handler));
                continue;
                case 5:
                case 9:
                case 10:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new EventNameOnlyTask(buf, item));
                continue;
                case 6:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new SendArrayTask(buf, item, refs, handler));
                continue;
                case 7:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new SendStringTask(buf, item));
                continue;
                default:

                    buf.write(item.eventType);
                    writeSizedBlock(buf, new SendSingleTask(buf, item, refs, handler));
                continue;
            }
        }
    }

    public static SharedObjectMessage readSharedObject(final InputStream stream, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        final DataInput in = stream instanceof DataInput ? (DataInput) stream : new DataInputStream(stream);

        return readSharedObjectFrom(stream, in, refs, handler);
    }

    /**
     * Reads the header that the writers produce, then one event per loop pass until the stream
     * reports no bytes left. For example, a persistent int of 2 gives true and 0 gives false.
     */
    public static SharedObjectMessage readSharedObjectFrom(final InputStream stream, final DataInput in, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        final String name = AmfReader.readString(in);
        final int version = in.readInt();
        final boolean persistent = in.readInt() == 2;
        in.skipBytes(4);

        final SharedObjectMessage event = new SharedObjectMessage(name, version, persistent);

        while (stream.available() > 0) {

            final int type = in.readByte() & 0xFF;
            // A type byte outside 1 to 11 ends decoding: the rest of the stream is skipped and the
            // events read so far are returned.
            if (type < 1 || type > 11) {
                in.skipBytes(stream.available());
                return event;
            }
            final int eventLen = in.readInt();

            // A zero length, as the writers emit for types 1, 8 and 11, gives an event with only
            // its type.
            if (eventLen == 0) {
                event.events.add(new SharedObjectEvent(type));
                continue;
            }
            // The per-event readers below read through this stream, which is limited to eventLen
            // bytes, so a value read cannot run into the next event.
            LimitedInputStream limbo = new LimitedInputStream(stream, eventLen);

            String key;
            Object value  = null;

            switch (type) {
                case 3:
                case 4:

                             key = AmfValueReader.readString(limbo);
                    // A null or empty key means the rest of the block is a map. Each entry starts
                    // with one type byte, which is discarded, followed by a string key and a
                    // value. The event then gets a null name, the same form writeSharedObject
                    // expands entry by entry.
                    if (key == null || key.length() == 0) {

                        final Map<String, Object> bag = new HashMap<String, Object>();
                        while (limbo.available() > 0) {
                            limbo.read(); // String type byte
                            bag.put(AmfValueReader.readString(limbo),
                                    AmfValueReader.readValue( limbo, refs, handler));
                        }
                        key = null;
                        value = bag;
                    } else
                        value = AmfValueReader.readValue( limbo, refs, handler);
                break;
                case 5:
                case 9:
                case 10:

                    key = AmfValueReader.readString(limbo);
                break;
                case 6:

                    // The first value is cast to String as the key, and every remaining value in
                    // the block becomes an element of an Object[].
                    key   = (String) AmfValueReader.readValue(limbo,
                                                           refs, handler);
                    final List<Object> items = new ArrayList<Object>(8);
                    while (limbo.available() > 0)
                        items.add(AmfValueReader.readValue(limbo,
                                                        refs, handler));
                    value = items.toArray();
                break;
                case 7:

                    key   = AmfReader.readString(in);
                    value = AmfReader.readString(in);
                break;
                default:

                    key = AmfValueReader.readString(limbo);
                    // The value is optional here; a block that ends after the key leaves it null.
                    if (limbo.available() > 0)
                    value = AmfValueReader.readValue( limbo, refs, handler);
                break;
            }
            event.events.add(new SharedObjectEvent(type, key, value));
        }

        return event;
    }

    public static CommandMessage readTypedEvent(final InputStream stream, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        final DataInput in = stream instanceof DataInput ? (DataInput) stream : new DataInputStream(stream);

        return readTypedEventFrom(stream, in, refs, handler);
    }

    public static CommandMessage readTypedEventFrom(final InputStream stream, final DataInput in, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        // Skips the zero byte that writeVersionedEvent writes first.
        in.readByte(); // leading byte is skipped

        // After that byte, the layout matches readNamedEventFrom: name, a numeric channel, a
        // target and then any trailing values.
        final String name = AmfReader.readValue(in, refs, handler).toString();
        final int channel = ((Number) AmfReader.readValue(in, refs, handler)).intValue();
        final Object target = AmfReader.readValue(in, refs, handler);

        if (stream.available() == 0)
            return new CommandMessage(channel, name, target, null);

        final List<Object> rest = new ArrayList<Object>(8);
        while (stream.available() > 0)
            rest.add(AmfReader.readValue(in, refs, handler));

        final Object args = rest.size() == 1 ? rest.get(0) : rest.toArray();

        return new CommandMessage(channel, name, target, args);
    }

    public static SharedObjectMessage readSharedObjectAfterByte(final InputStream stream, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        final DataInput in = stream instanceof DataInput ? (DataInput) stream : new DataInputStream(stream);

        return readSharedObjectAfterByteFrom(stream, in, refs, handler);
    }

    public static SharedObjectMessage readSharedObjectAfterByteFrom(final InputStream stream, final DataInput in, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        // The byte is skipped on the stream itself, so the DataInput, which reads from that same
        // stream or wraps it, continues at the next byte.
        stream.read(); // leading byte is skipped

        return readSharedObjectFrom(stream, in, refs, handler);
    }

    public static CommandMessage readPairEvent(final InputStream stream, final ReferenceTable refs, final ClassMapper handler) throws IOException {

        final DataInput in = stream instanceof DataInput ? (DataInput) stream : new DataInputStream(stream);

        return readPairEventFrom(stream, in, refs, handler);
    }

    /**
     * Like readEventBodyFrom but with no channel, and the first value is always turned into the
     * target string through toString, so it must be non-null.
     */
    public static CommandMessage readPairEventFrom(final InputStream stream, final DataInput in, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        final String target = AmfReader.readValue(in, refs, handler).toString();

        final Object data = AmfReader.readValue(in, refs, handler);

        if (stream.available() == 0)
            return new CommandMessage(target, data, null);

        final List<Object> rest = new ArrayList<Object>(8);
        while (stream.available() > 0)
            rest.add(AmfReader.readValue(in, refs, handler));

        final Object args = rest.size() == 1 ? rest.get(0) : rest.toArray();

        return new CommandMessage(target, data, args);
    }

    /**
     * <p>Uses head space of source to write to.
     */
    public static ByteSlice encodeEvent(ByteSlice src, final CommandMessage event, final ObjectEncoding encoding, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        if (encoding == ObjectEncoding.AMF0) {

            if (refs != null)
                refs.reset(4);

            final ByteBuffer sink = new ByteBuffer(src);
            writeEvent(sink, event, refs, handler);

            return new ByteSlice(src.data, src.offset, sink.position());
        }
        if (refs != null) {
            refs.reset(5);
            refs.reset(6);
        }

        final ByteBuffer sink = new ByteBuffer(src);
        writeVersionedEvent(sink, event, refs, handler);

        return new ByteSlice(src.data, src.offset, sink.position());
    }

    /**
     *
     * @param event
     * A packet that can contain SharedObjectEvent's.
     *
     */
    public static ByteSlice encodeSharedObject(ByteSlice src, final SharedObjectMessage event, final ObjectEncoding encoding, final ReferenceTable refs, final ClassMapper handler)
            throws IOException {

        if (encoding == ObjectEncoding.AMF0) {

            if (refs != null)
                refs.reset(4);

            final ByteBuffer sink = new ByteBuffer(src);
            writeSharedObject(sink, event, refs, handler);

            return new ByteSlice(src.data, src.offset, sink.position());
        }
        if (refs != null) {
            refs.reset(5);
            refs.reset(6);
        }

        final ByteBuffer sink = new ByteBuffer(src);
        writeVersionedSharedObject(sink, event, refs, handler);

        return new ByteSlice(src.data, src.offset, sink.position());
    }

    /**
     * Writes a four-byte placeholder, lets the task append the body, and then overwrites the
     * placeholder with the body length. For example, a start of 10 and an end of 30 store 30 - 10
     * - 4 = 16. The task must only append to buf for this count to hold.
     */
    public static void writeSizedBlock(final ByteBuffer buf, final EncodeTask task) throws IOException {

        final int startIndex = buf.position();
        buf.writeInt(0);// later to be rewritten with the block length

        task.execute();

        final int endIndex = buf.position();
        final ByteSlice dump = buf.toSlice();

        // The index adds the slice offset because positions count from the start of the slice.
        AmfPrimitives.putInt(dump.data, dump.offset + startIndex,
                                          endIndex - startIndex - 4);
    }

    private SharedObjectCodec() {}
}
