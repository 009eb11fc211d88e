/*
 * Reads and writes an FLV stream: the 9-byte file header with its first PreviousTagSize, tags made
 * of an 11-byte header, a body and a PreviousTagSize, and script-data bodies of AMF name/value
 * pairs. A reader calls readHeader once, which leaves the stream at the first tag, then calls
 * readTag until it returns false, each call handing one tag to a TagListener. A writer mirrors
 * this with writeHeader, then writeTag or writeTagHeader, its own body and writePreviousTagSize.
 */
package com.quanoria.app.uv.downloader.support.flv;

import com.quanoria.amf.types.AmfReader;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.LimitedInputStream;
import com.quanoria.amf.refs.ReferenceRegistry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Flv related routines
 */
public final class FlvFormat {

    /**
     * Needs at least three bytes; throws IllegalArgumentException unless they are the ASCII
     * signature F, L, V.
     */
    public static void checkSignature(byte[] buffer) {
        if (buffer[0] == 'F' && buffer[1] == 'L' && buffer[2] == 'V') return;
        throw new IllegalArgumentException("Unknown FLV file header!");
    }

    /**
     * Reads FLV header and corresponding stream data offset from the given
     * InputStream.
     */
    public static Header readHeader(InputStream stream) throws IOException {

        // buffer for header+dataOffset
        byte[] headerBuffer = new byte[9];

        // readFully blocks until all 9 bytes arrive and throws EOFException on a shorter stream.
        new DataInputStream(stream).readFully(headerBuffer);

        checkSignature(headerBuffer);

        int version = headerBuffer[3] & 0xff;

        boolean hasAudio = (headerBuffer[4] & (1 << 2)) != 0;

        boolean hasVideo = (headerBuffer[4] & (1 << 0)) != 0;

        // Big-endian 32-bit offset; the top byte is widened to long so a value with its high bit
        // set stays positive.
        long dataOffset = ((long) (headerBuffer[5] & 0xff) << 24) +
                ((headerBuffer[6] & 0xff) << 16) +
                ((headerBuffer[7] & 0xff) << 8) + ((headerBuffer[8] & 0xff) << 0);

        // Skips past the 9 bytes already read to the offset, plus the 4-byte first
        // PreviousTagSize; for the usual offset 9 this is 9 - 9 + 4 = 4 bytes, leaving the stream
        // at the first tag.
        long dataOffs = dataOffset - headerBuffer.length + 4; 
        if (dataOffs > 0) stream.skip(dataOffs);

        return new Header(version, hasAudio, hasVideo, dataOffset);
    }

    /**
     * Writes the FLV header including the bytes for the first previousTagSize.
     */
    public static void writeHeader(OutputStream ostream, Header header)
            throws IOException {

        // Same layout readHeader parses; the offset field gets three zero bytes and then the low
        // byte of dataOffset, which covers the default 9.
        byte[] b = {
                'F', 'L', 'V',
                (byte) header.version,
                (byte) ((header.hasAudio ? (1 << 2) : 0) |
                        (header.hasVideo ? (1 << 0) : 0)),
                0, 0, 0, (byte) header.dataOffset
        };

        ostream.write(b);

        AmfPrimitives.writeUInt32(ostream, 0);
    }

    public static boolean readTag(InputStream stream, TagListener listener) throws IOException {

        // End of input is taken to be available() returning zero; false tells the caller to stop.
        if (stream.available() == 0)

            return false;

        final int type = stream.read();

        final int ds =
                AmfPrimitives.readUInt24(stream);

        // Lower 24 timestamp bits come first, then an extended byte supplying bits 24 to 31.
        final long ts =
                AmfPrimitives.readUInt24(stream) + ((long) stream.read() << 24);

        // stream id
        AmfPrimitives.readUInt24(stream);

        LimitedInputStream is = new LimitedInputStream(stream, ds);

        listener.handleTag(type, ds, ts, is);

        // Skips whatever the listener left unread, so the outer stream reaches the PreviousTagSize
        // after the body.
        is.skip(is.available());

        listener.handlePreviousTagSize(AmfPrimitives.readUInt32(stream));

        return true;
    }

    public static void writeTag(
            OutputStream ostream,
            int type,
            long timestamp,
            byte[] b,
            int offset,
            int length) throws IOException {

        writeTagHeader(ostream, type, timestamp, length);

        ostream.write(b, offset, length);

        writePreviousTagSize(ostream, length);
    }

    public static void writeTagHeader(
            OutputStream ostream,
            int type,
            long timestamp,
            int length) throws IOException {

        ostream.write(type);

        AmfPrimitives.writeUInt24(ostream, length);

        // A timestamp of 0x01234567 is written as 0x234567, then 0x01 as the extended byte.
        AmfPrimitives.writeUInt24(ostream, (int) (timestamp & 0xffffffL));

        ostream.write((int) ((timestamp >> 24) & 0xffL));

        ostream.write(0);
        ostream.write(0);
        ostream.write(0);
    }

    public static void writePreviousTagSize(OutputStream ostream, int size) throws IOException {

        // Size of the whole tag, 11 header bytes plus the body, so a 100-byte body gives 111.
        AmfPrimitives.writeUInt32(ostream, 11 + size);
    }

    public static ScriptData[] readScriptData(InputStream istream, int length) throws IOException {

        ByteSlice bs = new ByteSlice(length);

        new DataInputStream(istream).readFully(bs.data);

        List data = new ArrayList(4);

        BufferDataInput ds = new BufferDataInput(bs);

        for (;;) {

            // The loop ends when the buffer is used up or a zero-length name is read.
            if (ds.available() <= 0) break;

            // A fresh registry for each pair, so references resolve only within one name/value
            // pair.
            final ReferenceRegistry registry = new ReferenceRegistry();

            final String name = (String) AmfReader.readValue(ds, registry, null);

            if (name.length() == 0) break;

            Object value = AmfReader.readValue(ds, registry, null);

            // Maps are copied into a TreeMap, giving their entries key-sorted order.
            if (value instanceof Map) value = new TreeMap((Map) value);

            data.add(new ScriptData(name, value));
        }

        return (ScriptData[]) data.toArray(new ScriptData[data.size()]);
    }

    public static void writeScriptData(OutputStream ostream, ScriptData[] sds) throws IOException {
        final ReferenceRegistry     registry = new ReferenceRegistry();
        final DataOutputStream stream   = new DataOutputStream(ostream);
        for (ScriptData sd : sds) {

            AmfWriter.writeUtf(stream, sd.name);

            AmfWriter.writeValue(stream, sd.value, registry, null);
        }

        // writes Object end
        // first byte is 0 for size of string
        ostream.write(0);
        ostream.write(0);
        // readScriptData stops at the zero-length name and leaves this 9 unread.
        ostream.write(9);
    }

    private FlvFormat() {}
}
