/*
 * Holds pending invocations in an array and matches them by the invocation's invokeId. add fills
 * the first free slot, remove finds the matching slot and frees it, and both synchronize on the
 * instance.
 */
package com.quanoria.app.uv.downloader.support.buffer;

import com.quanoria.rtmp.message.CommandMessage;

public final class ChannelSlots {
    /*
     * FIELDS
     */
    private PendingInvoke[] slots = null;

    /*
     * CONSTRUCTORS
     */
    public ChannelSlots() {
        this(16);
    }

    public ChannelSlots(final int capacity) {
        super();
        this.slots = new PendingInvoke[capacity];
    }

    /*
     * PUBLIC
     */
    public void clear() {
        // After clear the array is gone, and remove returns null.
        this.slots = null;
    }

    synchronized public void add(final PendingInvoke slot) {
        // Freed slots are reused first, so array order does not follow insertion order.
        for (int i = 0; i < this.slots.length; i++) {
            if (this.slots[i] == null) {
                this.slots[i] = slot;
                return;
            }
        }

        // With no free slot the array doubles. For example, 16 full slots become 32 and the new
        // entry lands at index 16.
        final PendingInvoke[] newSlots = new PendingInvoke[2 * this.slots.length];
        for (int i = 0; i < this.slots.length; i++)
            newSlots[i] = this.slots[i];
        newSlots[this.slots.length] = slot;
        this.slots = newSlots;
    }

    synchronized public PendingInvoke remove(final CommandMessage invocation) {
        if (this.slots == null)
            return null;

        for (int i = 0; i < this.slots.length; i++) {
            final PendingInvoke slot = this.slots[i];
            // Matches on invokeId only. The first match is freed and returned, so when two entries
            // share an id, the one at the lower index wins.
            if (slot == null || slot.invocation.invokeId != invocation.invokeId)
                continue;

            this.slots[i] = null;
            return slot;
        }

        return null;
    }
}
