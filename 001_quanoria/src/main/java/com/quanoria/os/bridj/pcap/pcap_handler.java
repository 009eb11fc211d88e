/*
 * Java form of the per-packet callback invoked by pcap_loop.
 */
package com.quanoria.os.bridj.pcap;

import org.bridj.Callback;
import org.bridj.Pointer;

public abstract class pcap_handler extends Callback
{
    public abstract void callback(Pointer<?> id, Pointer<pcap_pkthdr> pkt_header, Pointer<?> pkt_data);
}
