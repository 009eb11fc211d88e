package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.net.packet.PacketConstants;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Plays one capture file on its own thread: every record goes to the reader's observer as an
 * Ethernet frame, and at the end of the file the sessions this thread opened are closed.
 */
final class PcapFilePlayback implements Runnable {

    final PcapFileReader reader;
    final File           file;

    /**
     * True when the records carry 64-bit timestamps.
     */
    final boolean isMacSystem;

    PcapFilePlayback(final PcapFileReader reader, final File file, final boolean isMacSystem) {
        this.reader      = reader;
        this.file        = file;
        this.isMacSystem = isMacSystem;
    }

    @Override
    public void run() {
        final List<PacketSink> sinks = PcapFileReader.trackers.get();

        try (final InputStream in = new BufferedInputStream(new FileInputStream(file), 32 * 1024)) {
            final boolean bigEndian = PcapHeader.isBigEndian(PcapFileReader.readGlobalHeader(in));

            while (true) {
                final PacketHeader header;

                try {
                    header = PcapFileReader.readPacketHeader(in, bigEndian, isMacSystem);
                }
                catch (final EOFException e) {
                    break;
                }

                // A fresh array per record, since out-of-order segments are kept by reference.
                final byte[] data = new byte[header.capturedLength];
                int          read = 0;

                while (read < data.length) {
                    final int n = in.read(data, read, data.length - read);

                    if (n < 0) {
                        throw new EOFException("Truncated record in " + file);
                    }

                    read += n;
                }

                reader.observer.handle(PacketConstants.DLT_EN10MB, header.getTimeMillis(), data, 0, data.length);
            }
        }
        catch (final Exception e) {
            if (reader.logger != null) {
                reader.logger.log(2, "Failed to play *.pcap file", e, file);
            }
        }
        finally {
            for (final PacketSink sink : sinks) {
                if (sink.isOpen()) {
                    sink.onEvent(new Exception("End of *.pcap file"));
                }
            }

            sinks.clear();
        }
    }
}
