/*
 * Walks the linked list of pcap_if device records that pcap_findalldevs fills in, starting from
 * the head pointer and following each record's next field until it is null. The list is read in
 * place, so it must stay allocated until iteration ends.
 */
package com.quanoria.os.bridj.pcap;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bridj.Pointer;

final class PcapDeviceIterator implements Iterator<Pointer<pcap_if>>
{

    private Pointer<?> current = null;

    public PcapDeviceIterator(Pointer<pcap_if> allDevices)
    {
        current = allDevices;
    }

    @Override
    public boolean hasNext()
    {
        // An empty device list, where the head is null, makes this false at once.
        return this.current != Pointer.NULL;
    }

    @Override
    public Pointer<pcap_if> next()
    {
        if (!hasNext())
            throw new NoSuchElementException();

        // The returned pointer is typed so that callers can read the record it points to.
        final Pointer<pcap_if> nextPointer = current.as(pcap_if.class);

        final pcap_if device = nextPointer.get();
        // The link is read before returning, so the following call can advance.
        current = device.next;

        return nextPointer;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
