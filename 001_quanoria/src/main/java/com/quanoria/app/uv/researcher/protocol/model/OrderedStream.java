/*
 * Reassembles one direction of a TCP flow: receive compares each segment's sequence number with
 * the next expected offset, delivers in-order bytes at once, queues later segments and trims
 * overlaps, and each subclass decides where delivered bytes go.
 */
package com.quanoria.app.uv.researcher.protocol.model;

import com.quanoria.net.packet.TcpHeader;

import java.util.LinkedList;

/**
 * Delivers TCP segment payloads in sequence number order.
 */
abstract class OrderedStream {

    final ConnectionFlow owner;

    private int                       nextOffset = 0;
    /**
     * Queued segments ascend by sequence number and hold the caller's arrays, not copies.
     */
    private LinkedList<PendingSegment> pending    = null;

    public OrderedStream(final ConnectionFlow owner, final int startingOffset) {
        this.owner = owner;

        this.nextOffset = startingOffset;
        this.pending    = new LinkedList<PendingSegment>();
    }

    public final void receive(final TcpHeader tcp, final byte[] buff, final int offset, final int length) {
        // Example: with nextOffset 1000, a segment at 1100 of 50 bytes is queued; one at 1000 of
        // 100 bytes is delivered, moves nextOffset to 1100 and lets the drain deliver the queued
        // one, ending at 1150.
        int diff = tcp.sequenceNumber - nextOffset;

        if (diff == 0) {
            // In sequence packet.
            deliver(buff, offset, length);
            nextOffset = tcp.sequenceNumber + length;

            // After an in-order delivery, queued segments that now line up are drained. Segments
            // starting before nextOffset deliver only their bytes past it.
            drainPending();
        }
        else if (diff >= 0) {
            // Later packet.
            int pos = 0;

            for (final PendingSegment pp : pending) {
                // The strict comparison places a segment after any queued one with the same
                // sequence number.
                if (tcp.sequenceNumber < pp.source.sequenceNumber) { // Insert here.
                    break;
                }
                pos++;
            }

            pending.add(pos, new PendingSegment(owner, tcp, buff, offset, length));
        }
        else if (diff + length > 0) {
            // Overlapping packet.
            final int dupLen = diff + length;

            // With nextOffset 1000, a segment at 900 of 150 bytes has diff -100 and dupLen 50, so
            // only its last 50 bytes are delivered; a segment ending at or before nextOffset is
            // dropped.
            deliver(buff, offset + (length - dupLen), dupLen);
            nextOffset += dupLen;
            drainPending();
        }
    }

    private void drainPending() {
        while (!pending.isEmpty()) {
            final PendingSegment pp = pending.getFirst();

            if (pp.source.sequenceNumber == nextOffset) {
                deliver(pp.data, pp.offset, pp.length);
                nextOffset = (pp.source.sequenceNumber + pp.length);
                pending.removeFirst();
            }
            else if (pp.source.sequenceNumber >= nextOffset) {
                break;
            }
            else {
                final int tail = pp.source.sequenceNumber + pp.length - nextOffset;
                if (tail > 0) {
                    deliver(pp.data, pp.offset + (pp.length - tail), tail);
                    nextOffset += tail;
                }
                pending.removeFirst();
            }
        }
    }

    protected abstract void deliver(final byte[] buff, final int offset, final int length);
}
