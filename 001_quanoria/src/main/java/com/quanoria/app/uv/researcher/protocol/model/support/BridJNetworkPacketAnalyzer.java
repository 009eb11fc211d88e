package com.quanoria.app.uv.researcher.protocol.model.support;

import com.quanoria.app.uv.researcher.protocol.model.FlowTable;
import com.quanoria.app.uv.researcher.protocol.model.PacketAnalyzer;
import com.quanoria.app.uv.researcher.protocol.model.RelayDataListener;
import com.quanoria.app.uv.researcher.protocol.model.RelayHandler;
import com.quanoria.app.uv.researcher.protocol.types.NetworkDevice2;
import com.quanoria.log.Logger;
import com.quanoria.net.packet.ByteFormat;
import com.quanoria.net.packet.PacketParser;
import com.quanoria.net.packet.TcpHeader;
import com.quanoria.net.packet.UdpHeader;
import com.quanoria.os.bridj.pcap.Pcap;
import com.quanoria.os.bridj.pcap.PcapLibrary;
import com.quanoria.os.bridj.pcap.pcap_addr;
import com.quanoria.os.bridj.pcap.pcap_if;
import com.quanoria.os.bridj.pcap.sockaddr;
import com.quanoria.os.bridj.pcap.support.CaptureLoop;

import org.bridj.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * The live packet analyzer: captures with libpcap on the chosen devices, and every TCP connection
 * it sees from its start becomes a source. The controller creates it by name; nothing here touches
 * libpcap before a method is called, so it is created even where libpcap is missing.
 */
public final class BridJNetworkPacketAnalyzer implements PacketAnalyzer {

    private static final int AF_INET = 2;

    private RelayHandler      relayHandler = null;
    private RelayDataListener dataListener = null;
    private Logger            logger       = null;

    private final List<CaptureLoop> loops = new ArrayList<CaptureLoop>();

    public BridJNetworkPacketAnalyzer() {
    }

    @Override
    public void setHandlers(final RelayHandler relayHandler, final RelayDataListener dataListener) {
        this.relayHandler = relayHandler;
        this.dataListener = dataListener;
    }

    @Override
    public void setLogger(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Returns null when libpcap cannot be used, and an empty list when it lists no device (as
     * without the privileges to capture).
     */
    @Override
    public List<NetworkDevice2> getAllNetworkDevices() {
        final List<NetworkDevice2> devices = new ArrayList<NetworkDevice2>();

        try {
            final Pointer<Pointer<pcap_if>> all = Pointer.allocatePointer(pcap_if.class);
            final Pointer<Byte> errbuf = Pcap.createErrorBuffer();

            if (PcapLibrary.pcap_findalldevs(all, errbuf) != 0) {
                logger.log(2, "Failed to list network devices", null, errbuf.getCString());

                return devices;
            }

            for (final Pointer<pcap_if> pointer : Pcap.iterate(all)) {
                final pcap_if device = pointer.get();

                devices.add(new NetworkDevice2(ipOf(device), device.name.getCString(),
                        device.description == null ? "" : device.description.getCString()));
            }

            PcapLibrary.pcap_freealldevs(all.get());
        }
        catch (final LinkageError e) {
            logger.log(2, "libpcap is not available", e);

            return null;
        }

        return devices;
    }

    @Override
    public synchronized boolean start(final NetworkDevice2[] devices, final String userFilter) {
        if (!loops.isEmpty()) {
            logger.log(2, "TCP/IP Packet Analyzer was started before", null);

            return false;
        }

        final Parser parser = new Parser(new FlowTable(relayHandler), dataListener);

        for (final NetworkDevice2 device : devices) {
            try {
                final CaptureLoop loop = new CaptureLoop(device.name, userFilter, 262144, 100);

                loop.setHandler(parser);
                loop.start("TCP/IP Packet Analyzer (" + device.name + ")");
                loops.add(loop);

                logger.log(1, "TCP/IP Packet Analyzer started at", null, device.name);
            }
            catch (final Exception | LinkageError e) {
                logger.log(2, "Failed to start TCP/IP Packet Analyzer at", e, device.name);
            }
        }

        return !loops.isEmpty();
    }

    @Override
    public synchronized boolean stop() {
        if (loops.isEmpty()) {
            return false;
        }

        for (final CaptureLoop loop : loops) {
            try {
                loop.close();
            }
            catch (final InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        loops.clear();
        logger.log(1, "TCP/IP Packet Analyzer stopped", null);

        return true;
    }

    /**
     * The first IPv4 address of a device, or an empty string.
     */
    private static String ipOf(final pcap_if device) {
        for (Pointer<pcap_addr> a = device.addresses; a != null && a != Pointer.NULL; a = a.get().next) {
            final Pointer<sockaddr> addr = a.get().addr;

            if (addr == null) {
                continue;
            }

            final sockaddr address = addr.get();

            // The family is the low byte on Linux and Windows; macOS keeps sa_len before it.
            if ((address.sa_family & 0xFF) == AF_INET || ((address.sa_family >> 8) & 0xFF) == AF_INET) {
                return ByteFormat.toIpAddress(address.sa_data.getBytes(4), 0);
            }
        }

        return "";
    }

    /**
     * Hands TCP segments to the flow table and UDP payloads to the data listener.
     */
    static final class Parser extends PacketParser {

        final FlowTable         flows;
        final RelayDataListener listener;

        Parser(final FlowTable flows, final RelayDataListener listener) {
            this.flows    = flows;
            this.listener = listener;
        }

        @Override
        protected void onTcp(final TcpHeader header, final byte[] data, final int offset, final int length) {
            flows.onPacket(header, data, offset, length);
        }

        @Override
        protected void onUdp(final UdpHeader header, final byte[] data, final int offset, final int length) {
            listener.onData(header, data, offset, length);
        }
    }
}
