/*
 * Stores an object in one slot of a SlotPool's array when constructed and clears it on release,
 * changing the pool's count under the pool's monitor each time. A second release finds the slot
 * null and leaves count alone.
 */
package com.quanoria.concurrent;

/** Holds one occupied slot of a {@link SlotPool}'s array until released. */
public final class SlotLease {

    final SlotPool owner;
    private final Object[] slots;
    private final int      index;


    public SlotLease(final SlotPool owner, final Object object, final Object[] slots, final int index) {
        this.owner = owner;

        this.slots = slots;
        this.index = index;

        synchronized (owner) {
            slots[index] = object;
            owner.count++;
        }
    }

    public void release() {
        synchronized (owner) {
            if (slots[index] == null) return;

            slots[index] = null;
            owner.count--;
        }
    }

}
