package com.quanoria.os.bridj.pcap.support;

import com.quanoria.net.packet.PacketHandler;
import com.quanoria.os.bridj.pcap.Pcap;
import com.quanoria.os.bridj.pcap.PcapLibrary;
import com.quanoria.os.bridj.pcap.bpf_program;
import com.quanoria.os.bridj.pcap.pcap_handler;
import com.quanoria.os.bridj.pcap.pcap_pkthdr;
import com.quanoria.os.bridj.pcap.pcap_t;

import org.bridj.Pointer;

import java.io.IOException;

/**
 * Live capture on one device: open with a filter, then start() loops on a thread of its own and hands
 * each packet, copied into a new array, to the handler until close() breaks the loop.
 */
public final class CaptureLoop extends pcap_handler implements Runnable
{
    private final pcap_t               pcap;
    private final Pointer<bpf_program> program;
    private final int                  datalink;

    private volatile PacketHandler handler = new NoOpSink();
    private Thread                 thread  = null;

    /**
     * @throws IOException with libpcap's message when the device cannot be opened or the filter
     *             does not compile
     */
    public CaptureLoop(final String device, final String filter, final int snaplen, final int timeout) throws IOException
    {
        final Pointer<Byte> errbuf = Pcap.createErrorBuffer();

        pcap = PcapLibrary.pcap_create(Pointer.pointerToCString(device), errbuf);

        if (pcap == null || Pointer.getPeer(pcap) == 0)
        {
            throw new IOException(errbuf.getCString());
        }

        // Immediate mode: a packet is not held back until a kernel buffer block fills or times out,
        // which may leave the last packets of a connection undelivered.
        PcapLibrary.pcap_set_snaplen(pcap, snaplen);
        PcapLibrary.pcap_set_promisc(pcap, 1);
        PcapLibrary.pcap_set_timeout(pcap, timeout);
        PcapLibrary.pcap_set_immediate_mode(pcap, 1);
        // Room for a burst of full-size loopback frames while the handler decodes.
        PcapLibrary.pcap_set_buffer_size(pcap, 16 * 1024 * 1024);

        program = Pointer.allocate(bpf_program.class);

        if (PcapLibrary.pcap_activate(pcap) < 0
                || PcapLibrary.pcap_compile(pcap, program, Pointer.pointerToCString(filter), 1, 0) != 0
                || PcapLibrary.pcap_setfilter(pcap, program) != 0)
        {
            final String message = PcapLibrary.pcap_geterr(pcap).getCString();

            PcapLibrary.pcap_close(pcap);
            throw new IOException(message);
        }

        datalink = PcapLibrary.pcap_datalink(pcap);
    }

    public void setHandler(final PacketHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Runs the loop on a new daemon thread of the given name.
     */
    public void start(final String name)
    {
        thread = new Thread(this, name);
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run()
    {
        PcapLibrary.pcap_loop(pcap, -1, Pointer.getPointer(this), null);
    }

    @Override
    public void callback(final Pointer<?> id, final Pointer<pcap_pkthdr> pkt_header, final Pointer<?> pkt_data)
    {
        final pcap_pkthdr header = pkt_header.get();
        final byte[]      data   = pkt_data.getBytes(header.caplen);

        // BridJ's milliseconds() holds tv_usec.
        handler.handle(datalink, header.ts.seconds() * 1000L + header.ts.milliseconds() / 1000, data, 0, data.length);
    }

    /**
     * Breaks the loop, waits for it to end and releases the device.
     */
    public void close() throws InterruptedException
    {
        PcapLibrary.pcap_breakloop(pcap);

        if (thread != null)
        {
            thread.join();
        }

        PcapLibrary.pcap_freecode(program);
        PcapLibrary.pcap_close(pcap);
    }
}
