package com.quanoria.app.uv.session;

import com.quanoria.app.uv.util.CompositeObjectCreator;
import com.quanoria.protocol.ProtocolLayerInfo;
import com.quanoria.amf.types.AmfValueReader;
import com.quanoria.amf.types.ClassMapper;
import com.quanoria.amf.refs.ReferenceRegistry;
import com.quanoria.amf.refs.ReflectiveConverter;
import com.quanoria.amf.AmfValueWriter;
import com.quanoria.io.DataWriter;
import com.quanoria.stream.MediaStreamInfo;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Input/output methods.
 * 
 */
public final class MessageIo {

    /**
     * Returns an object read from the given input stream, using the given class
     * mapper in addition to the built-in ones.
     * 
     * @param is
     *            input stream
     * @param classMapper
     *            class mapper
     * @return object read from the given input stream
     * @throws IOException
     *             if an I/O error occurs
     * @see #writeObject(OutputStream, Object, ClassMapper)
     */
    public static Object readObject(InputStream is, ClassMapper classMapper)
    throws IOException {
        return AmfValueReader.readValue(is, new ReferenceRegistry(), createSerializerChain(classMapper));
    }

    /**
     * Writes out the given object to the specified output stream.
     * 
     * @param os
     *            output stream
     * @param o
     *            object to serialize
     * @param classMapper
     *            class mapper
     * @throws IOException
     *             if an I/O error occurs
     * @see #readObject(InputStream, ClassMapper)
     */
    public static void writeObject(OutputStream os, Object o, ClassMapper classMapper)
    throws IOException {

        final DataWriter dw = new DataWriter(new BufferedOutputStream(os, 65536));

        AmfValueWriter.writeValue(dw, o, new ReferenceRegistry(), createSerializerChain(classMapper));

        dw.flush();
    }

    /**
     * Writes the specified events to the provided print stream.
     * 
     * @param ps
     *            print stream
     * @param events
     *            events to print
     */
    public static void printMessages(PrintStream ps, Iterable<Event> events) {

        ps.printf("%1$8s %2$8s %3$6s %4$12s %5$8s  %6$s", "Time(ms)", "Source", "Type", "Size(bytes)", "Stream", "Data");
        ps.println();

        for (final Event e : events) {
            ps.printf("%1$8d %2$8s %3$6s %4$12s %5$8s  %6$s",
                e.offset, e.side, e.type.getAbbreviation(), e.owner.size, e.owner.streamId, e.payload);
            ps.println();
        }
    }

    /**
     * Writes the recorded statistics to the given print stream.
     * 
     * @param ps
     *            print stream
     * @param statistics
     *            statistics to write
     */
    public static void printStatistics(PrintStream ps,
    Iterable<ProtocolLayerInfo> statistics) {

        ps.printf("%1$8s %2$24s %3$24s %4$16s %5$16s",
                "Time(ms)", "Read(bytes)", "Written(bytes)", "Read(packets)", "Written(packets)");
        ps.println();

        for (final ProtocolLayerInfo i : statistics) {
            ps.printf("%1$8d %2$24s %3$24s %4$16d %5$16d",
                i.timestamp,
                i.protocolBytesRead + "/" + i.transportBytesRead,
                i.protocolBytesWritten + "/" + i.transportBytesWritten,
                i.packetsRead,
                i.packetsWritten);
            ps.println();
        }
    }

    /**
     * Writes the given samples to the specified print stream.
     * 
     * @param ps
     *            print stream
     * @param samples
     *            samples to write
     */
    public static void printBitrates(PrintStream ps,
    Iterable<MediaStreamInfo> samples) {

        ps.printf("%1$8s %2$24s %3$24s", "Time(ms)", "Audio(ms/bytes)", "Video(ms/bytes)");
        ps.println();

        for (final MediaStreamInfo i : samples) {
            ps.printf("%1$8d %2$24s %3$24s",
                i.time,
                i.audioInfo.lastTimestamp + "/" + i.audioInfo.byteCount,
                i.videoInfo.lastTimestamp + "/" + i.videoInfo.byteCount);
            ps.println();
        }
    }

    private static ClassMapper createSerializerChain(ClassMapper classMapper) {

        final CompositeObjectCreator cc = new CompositeObjectCreator();

        cc.addObjectCreator(new RtmpMessageSerializer());
        cc.addObjectCreator(new SessionSerializer());

        if (classMapper != null) {
            cc.addObjectCreator(classMapper);
        }

        cc.addObjectCreator(new ReflectiveConverter());

        return cc;
    }

    private MessageIo() {
    }
}
