package com.quanoria.flv;

import com.quanoria.amf.types.AmfReader;
import com.quanoria.amf.types.AmfWriter;
import com.quanoria.amf.refs.ReferenceRegistry;
import com.quanoria.app.uv.downloader.support.io.ByteSlice;
import com.quanoria.app.uv.downloader.support.io.BufferDataInput;
import com.quanoria.app.uv.downloader.support.io.LimitedInputStream;
import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that read and write FLV headers, tags and script data.
 */
public final class FlvFile {

    public static void checkSignature(final byte[] buf) {
        // Only the three signature bytes are checked; version and flags are taken as they are.
        if ((buf[0] != 'F') || (buf[1] != 'L') || (buf[2] != 'V')) {
            throw new IllegalArgumentException("Unknown FLV file header!");
        }
    }

    /**
     * Returns {@link com.quanoria.flv.FlvHeader} from the input stream.
     *
     * @param inputStream {@code InputStream}
     * @return {@code FlvHeader} from the input stream
     * @throws IOException in case of I/O error
     */
    public static FlvHeader readHeader(final InputStream inputStream) throws IOException {
        final byte[] buf = new byte[9]; // FLV header is 9 bytes long

        new DataInputStream(inputStream).readFully(buf);

        checkSignature(buf);

        final int version = buf[3] & 0xFF;
        // In the flags byte, value 4 marks audio and value 1 marks video.
        final boolean hasAudio = (buf[4] & 4) != 0;
        final boolean hasVideo = (buf[4] & 1) != 0;
        // Big-endian UI32. The top byte is widened to long first so that a value with bit 31 set
        // stays positive.
        final long dataOffset = ((long) (buf[5] & 0xFF) << 24) +
                ((buf[6] & 0xFF) << 16) +
                ((buf[7] & 0xFF) << 8) +
                ((buf[8] & 0xFF) << 0);

        // Read to dataOffset
        final long toSkip = dataOffset - buf.length + 4; // including the first 4-byte previous tag size

        // E.g. dataOffset 9 gives toSkip 4, leaving the stream at the first tag just past the
        // first previous-tag-size field.
        long remaining = toSkip;
        while (remaining > 0) { // Skip if some bytes are remaining
            long skipped = inputStream.skip(remaining);
            if (skipped <= 0) {
                if (inputStream.read() < 0) {
                    throw new EOFException("Unexpected end of FLV header");
                }
                skipped = 1;
            }
            remaining -= skipped;
        }

        return new FlvHeader(version, hasAudio, hasVideo, dataOffset);
    }

    /**
     * Writes <code>FLV</code> header into the specified output stream.
     *
     * @param outputStream output stream
     * @param flvHeader    {@code FlvHeader}
     * @throws IOException in case of I/O error
     */
    public static void writeHeader(final OutputStream outputStream, final FlvHeader flvHeader) throws IOException {
        // dataOffset is stored as three zero bytes plus its low byte, so only values 0 to 255
        // round-trip.
        outputStream.write(new byte[]{'F', 'L', 'V', (byte) flvHeader.version, (byte) ((flvHeader.hasAudio ? 4 : 0) +
                (flvHeader.hasVideo ? 1 : 0)), 0, 0, 0, (byte) flvHeader.dataOffset});
        AmfPrimitives.writeUInt32(outputStream, 0); // first previous tag size
    }

    /**
     * Reads a tag
     * <p/>
     * <pre>
     * UI8 - type
     * UI24 - dataSize
     * UI24 - timestamp
     * UI8 - timestamp extended
     * UI24 - StreamID
     * UI8[] - data
     * </pre> <p/>
     * into the {@code TagListener}.
     *
     * @param inputStream {@code InputStream}
     * @param listener    {@code TagListener}
     * @return type
     * @throws IOException in case of I/O error
     */
    public static int readTag(final InputStream inputStream, final TagListener listener) throws IOException {
        // The end of the stream returns -1 without calling the
        // listener.
        final int type = inputStream.read();
        if (type == -1) {
            return -1;
        }
        final int dataSize = AmfPrimitives.readUInt24(inputStream);
        // The low 24 bits come first, then an extension byte as bits 24 to 31; e.g. 0x000010 with
        // extension 0x01 gives 0x01000010.
        final long timestamp = AmfPrimitives.readUInt24(inputStream) + ((long) inputStream.read() << 24); // UI24 + UI8
        AmfPrimitives.readUInt24(inputStream); // StreamID, ignored

        // The listener can read at most dataSize bytes of the tag body.
        final InputStream limitedInputStream = new LimitedInputStream(inputStream, dataSize);

        listener.onTag(type, dataSize, timestamp, limitedInputStream);

        // Whatever the listener left unread is skipped so the stream lines up on the
        // previous-tag-size field.
        limitedInputStream.skip(limitedInputStream.available()); // skip the rest if any

        final int previousTagSize = AmfPrimitives.readUInt32(inputStream);

        listener.onPreviousTagSize(previousTagSize);

        return type;
    }

    /**
     * Writes specified data as <code>FLV</code> tag.
     *
     * @param outputStream output stream
     * @param type         type
     * @param timestamp    timestamp
     * @param data         data
     * @param offs         data start offset
     * @param len          data length
     */
    public static void writeTag(final OutputStream outputStream, final int type, final long timestamp,
                                final byte[] data, final int offs, final int len) throws IOException {
        // Order is fixed: header, data, then the trailing size that the next tag's reader expects.
        writeTagHeader(outputStream, type, timestamp, len);
        outputStream.write(data, offs, len);
        writePreviousTagSize(outputStream, len);
    }

    /**
     * Writes tag header.
     *
     * @param outputStream output stream
     * @param type         type
     * @param timestamp    timestamp
     * @param size         tag size
     */
    public static void writeTagHeader(final OutputStream outputStream, final int type, final long timestamp,
                                      final int size) throws IOException {
        outputStream.write(type);
        AmfPrimitives.writeUInt24(outputStream, size);
        // The timestamp is split into its low 24 bits and an extension byte; bits above 31 are
        // dropped.
        AmfPrimitives.writeUInt24(outputStream, (int) (timestamp & 0xFFFFFF));
        outputStream.write((int) ((timestamp >> 24) & 0xFF));
        // The stream ID is always written as three zero bytes.
        outputStream.write(0);
        outputStream.write(0);
        outputStream.write(0);
    }

    /**
     * Writes the size of the previous tag. Must be called after raw tag is
     * written into the buffer.
     *
     * @param outputStream output stream
     * @param len          tag length
     */
    public static void writePreviousTagSize(final OutputStream outputStream, final int len) throws IOException {
        // The 11-byte tag header plus the data, e.g. len 100 writes 111.
        AmfPrimitives.writeUInt32(outputStream, (11/*header*/ + len/*data*/));
    }

    /**
     * Reads script data.
     *
     * @param inputStream {@code InputStream}
     * @param size        script data size
     * @return set of {@code ScriptDataEntry}
     * @throws IOException in case of I/O error
     */
    public static ScriptDataEntry[] readScriptData(final InputStream inputStream, final int size) throws IOException {
        // Also bounds the buffer allocated below.
        if ((size < 0) || (size > 0xFFFFFF)) { // tag data size is UI24
            throw new IOException("Invalid script data size: " + size);
        }

        final ByteSlice slice = new ByteSlice(size);

        new DataInputStream(inputStream).readFully(slice.data);

        final List<ScriptDataEntry> entries = new ArrayList<ScriptDataEntry>(4);
        final BufferDataInput bsis = new BufferDataInput(slice);

        while (bsis.available() > 0) {
            // New registry for every entry
            final ReferenceRegistry registry = new ReferenceRegistry();

            // Read name
            final String key = (String) AmfReader.readValue(bsis, registry, null);

            // An empty name ends the script data
            if (key.length() == 0) {
                break;
            }

            final Object value = AmfReader.readValue(bsis, registry, null);
            // A map value is copied into a LinkedHashMap, keeping the read map's iteration order.
            final Object entryValue = (value instanceof Map)
                    ? new LinkedHashMap<Object, Object>((Map<Object, Object>) value) : value;

            entries.add(new ScriptDataEntry(key, entryValue));
        }

        return entries.toArray(new ScriptDataEntry[entries.size()]);
    }

    /**
     * Writes {@link ScriptDataEntry} into the output stream.
     *
     * @param outputStream  output stream
     * @param dataEntry {@code ScriptDataEntry}
     * @throws IOException in case of I/O error
     */
    public static void writeScriptData(final OutputStream outputStream, final ScriptDataEntry[] dataEntry)
            throws IOException {
        // A single registry is shared by all entries here, while reading uses a fresh one per
        // entry.
        final ReferenceRegistry registry = new ReferenceRegistry();
        final DataOutputStream dos = new DataOutputStream(outputStream);

        for (final ScriptDataEntry entry : dataEntry) {
            AmfWriter.writeString(dos, entry.name);
            AmfWriter.writeValue(dos, entry.value, registry, null);
        }

        // Write the script data end marker
        outputStream.write(0);
        outputStream.write(0);
        // Bytes 0x00 0x00 0x09 are the AMF0 object-end marker; a reader stops at its empty name.
        outputStream.write(9);
    }

    /**
     * Static helpers only, so no instances are made.
     */
    private FlvFile() {
    }
}
