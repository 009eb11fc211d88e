/*
 * Binds libpcap's C functions to static Java methods through BridJ. The static block runs once,
 * before any native method is used. Most calls take a pcap_t handle from an open or create call
 * and return status codes. Error text is written into a caller-supplied errbuf or is read back
 * with pcap_geterr.
 */
package com.quanoria.os.bridj.pcap;

import org.bridj.BridJ;
import org.bridj.CRuntime;
import org.bridj.Platform;
import org.bridj.Pointer;
import org.bridj.ann.Library;

@Library("pcap")
@org.bridj.ann.Runtime(CRuntime.class)
public class PcapLibrary
{
    static
    {
        // On Windows, libpcap ships as wpcap, so the alias lets the same library name load there.
        if (Platform.isWindows())
            BridJ.addNativeLibraryAlias("pcap", "wpcap");
        // Binds every native method declared in this class to the loaded library, so it must run
        // before any of them is called.
        BridJ.register();
    }

    /**
     * errbuf must hold at least PCAP_ERRBUF_SIZE (256) bytes. A null result means failure, with
     * the reason in errbuf.
     */
    public static native pcap_t pcap_open_live(Pointer<?> device, int snaplen, int promisc, int to_ms, Pointer<Byte> errbuf);

    public static native pcap_t pcap_open_dead(int linktype, int snaplen);

    /**
     * A handle to set up with the pcap_set_ calls, then pcap_activate; release it with pcap_close.
     */
    public static native pcap_t pcap_create(Pointer<?> source, Pointer<Byte> errbuf);

    public static native int pcap_set_snaplen(pcap_t p, int snaplen);

    public static native int pcap_set_promisc(pcap_t p, int promisc);

    public static native int pcap_set_timeout(pcap_t p, int to_ms);

    public static native int pcap_set_buffer_size(pcap_t p, int buffer_size);

    /**
     * Delivers each packet as it arrives instead of in buffered blocks.
     */
    public static native int pcap_set_immediate_mode(pcap_t p, int immediate);

    /**
     * Returns 0, a positive warning, or a negative error whose text pcap_geterr gives.
     */
    public static native int pcap_activate(pcap_t p);

    public static native pcap_t pcap_open_offline(Pointer<Byte> fileName, Pointer<Byte> errbuf);

    /**
     * The returned dumper is then passed as the user argument of pcap_dump and released with
     * pcap_dump_close.
     */
    public static native pcap_dumper_t pcap_dump_open(pcap_t p, Pointer<Byte> fileName);

    public static native int pcap_setnonblock(pcap_t p, int nonblock, Pointer<Byte> errbuf);

    public static native int pcap_getnonblock(pcap_t p, Pointer<Byte> errbuf);

    /**
     * On success, this stores the list head in alldevsp and returns 0; -1 signals an error. The
     * list belongs to the caller and must be released with pcap_freealldevs.
     */
    public static native int pcap_findalldevs(Pointer<Pointer<pcap_if>> alldevsp, Pointer<Byte> errbuf);

    public static native void pcap_freealldevs(Pointer<pcap_if> alldevsp);

    public static native int pcap_lookupnet(Pointer<?> device, Pointer<Integer> netp, Pointer<Integer> maskp, Pointer<Byte> errbuf);

    /**
     * A cnt of zero or less loops until an error or pcap_breakloop, and -2 is returned after a
     * break.
     */
    public static native int pcap_loop(pcap_t p, int cnt, Pointer<?> callback, Pointer<?> user);

    /**
     * Returns null when no packet is available, and h is filled only when a packet is returned.
     */
    public static native Pointer<Byte> pcap_next(pcap_t p, Pointer<pcap_pkthdr> h);

    public static native void pcap_breakloop(pcap_t p);

    public static native int pcap_sendpacket(pcap_t p, Pointer<Byte> buf, int size);

    /**
     * Its signature matches the pcap_loop callback, with user set to the pcap_dumper_t handle.
     */
    public static native void pcap_dump(Pointer<Byte> user, Pointer<pcap_pkthdr> h, Pointer<Byte> sp);

    public static native long pcap_dump_ftell(pcap_dumper_t p);

    /**
     * Fills fp, which is applied with pcap_setfilter and then released with pcap_freecode.
     */
    public static native int pcap_compile(pcap_t p, Pointer<bpf_program> fp, Pointer<Byte> str, int optimize, int netmask);

    public static native int pcap_compile_nopcap(int snaplen_arg, int linktype_arg, Pointer<bpf_program> program,
            Pointer<Byte> buf, int optimize, int mask);

    public static native int pcap_setfilter(pcap_t p, Pointer<bpf_program> fp);

    public static native void pcap_freecode(Pointer<bpf_program> fp);

    public static native int pcap_datalink(pcap_t p);

    public static native int pcap_list_datalinks(pcap_t p, Pointer<Pointer<Integer>> dlt_buffer);

    public static native int pcap_set_datalink(pcap_t p, int dlt);

    public static native int pcap_datalink_name_to_val(Pointer<Byte> name);

    public static native Pointer<Byte> pcap_datalink_val_to_name(int dlt);

    public static native Pointer<Byte> pcap_datalink_val_to_description(int dlt);

    public static native int pcap_snapshot(pcap_t p);

    public static native int pcap_is_swapped(pcap_t p);

    public static native int pcap_major_version(pcap_t p);

    public static native int pcap_minor_version(pcap_t p);

    public static native void pcap_perror(pcap_t p, Pointer<Byte> prefix);

    public static native Pointer<Byte> pcap_geterr(pcap_t p);

    public static native Pointer<Byte> pcap_strerror(int error);

    public static native Pointer<Byte> pcap_lib_version();

    public static native void pcap_close(pcap_t p);

    public static native int pcap_dump_flush(pcap_dumper_t p);

    public static native void pcap_dump_close(pcap_dumper_t p);
}
