/*
 * Replays a pcap capture file: open first checks the file's global header and first record on the
 * calling thread, then starts a playback thread. TCP packets go through PcapObserver into the
 * FlowTable, whose relay handler is wrapped so each tracker it creates is recorded in the current
 * thread's tracker list, and UDP packets go straight to the data listener.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.app.uv.downloader.support.io.AmfPrimitives;
import com.quanoria.log.Logger;
import com.quanoria.net.packet.PacketHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class PcapFileReader {

    /**
     * Each thread has its own list of trackers, which TrackingRelayHandler adds to.
     */
    static final ThreadLocal<List<PacketSink>> trackers = new ThreadLocalListeners();

    final FlowTable         reader;
    final RelayDataListener listener;

   /** Just a common observer for our sniffer. */
    PacketHandler observer = new PcapObserver(this);
    Logger        logger   = null;

    public static PcapHeader readGlobalHeader(final InputStream inputStream) throws IOException {
        final PcapHeader header = new PcapHeader();

        // The magic is read before the byte order is known; every later field uses the order it
        // implies, little-endian only when it equals MAGIC_SWAPPED.
        header.magic             = AmfPrimitives.readInt(inputStream);

        final boolean isBigEndian = PcapHeader.isBigEndian(header);

        header.versionMajor      = AmfPrimitives.readUInt16(inputStream, isBigEndian);
        header.versionMinor      = AmfPrimitives.readUInt16(inputStream, isBigEndian);
        header.timeZone          = AmfPrimitives.readInt(inputStream, isBigEndian);
        header.timestampAccuracy = AmfPrimitives.readInt(inputStream, isBigEndian);
        header.snapLength        = AmfPrimitives.readInt(inputStream, isBigEndian);
        AmfPrimitives.readInt(inputStream, isBigEndian); // link type, the header's last field

        return header;
    }

    public static PacketHeader readPacketHeader(final InputStream inputStream, final boolean isBigEndian, final boolean isMacSystem) throws IOException {
        final PacketHeader header = new PacketHeader();

        // With isMacSystem both timestamps are read with readLong, otherwise with readInt; the two
        // lengths always use readInt.
        header.seconds        = isMacSystem ? AmfPrimitives.readLong(inputStream, isBigEndian) : AmfPrimitives.readInt(inputStream, isBigEndian);
        header.microseconds   = isMacSystem ? AmfPrimitives.readLong(inputStream, isBigEndian) : AmfPrimitives.readInt(inputStream, isBigEndian);
        header.capturedLength = AmfPrimitives.readInt(inputStream, isBigEndian);
        header.originalLength = AmfPrimitives.readInt(inputStream, isBigEndian);

        return header;
    }

    public PcapFileReader(final RelayHandler handler, final RelayDataListener listener) {
        this.reader   = new FlowTable(new TrackingRelayHandler(this, handler));
        this.listener = listener;
    }

    public void setLogger(final Logger logger) {
        this.logger = logger;
    }

    public void open(final File file) throws Exception {
        // isValidPcap runs before the thread is created, so an invalid file throws from open and
        // no playback starts; its result is handed to the playback.
        new Thread(new PcapFilePlayback(this, file, isValidPcap(file))).start();
    }

    private boolean isValidPcap(final File file) throws Exception {
        InputStream inputStream = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file), 32 * 1024);

            final PcapHeader globalHeader = readGlobalHeader(inputStream);

            if (!PcapHeader.isValid(globalHeader)) {
                throw new Exception("Invalid *.pcap file");
            }

            // Reads the first record with 64-bit timestamps. The method returns true only if the
            // captured length is above 0, under 2048 and equals the original length; a 16-byte
            // record of a frame with zero MAC addresses (loopback) would read as 0 and 0.
            final PacketHeader packetHeader = readPacketHeader(inputStream, PcapHeader.isBigEndian(globalHeader), true);

            return packetHeader.capturedLength > 0 && packetHeader.capturedLength < 2048 && (packetHeader.capturedLength == packetHeader.originalLength);
        }
        catch (final Exception e) {
            // Every failure, including the bad-magic exception above, reaches the caller as one
            // "Invalid *.pcap file" exception with the original as its cause.
            throw new Exception("Invalid *.pcap file", e);
        }
        finally {
            // The stream opened here is closed on every path, and close failures are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (final Exception e) {
                    // Yes, I do nothing.
                }
            }
        }
    }
}
