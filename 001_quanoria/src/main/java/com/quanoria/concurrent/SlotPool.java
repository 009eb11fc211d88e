package com.quanoria.concurrent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of elements kept in fixed-size blocks of slots that are allocated
 * on demand.
 */
public final class SlotPool<T> implements Iterable<T>
{
    /**
     * Fixed at construction; every block has exactly this many slots, and the capacity check in
     * acquire multiplies by it.
     */
    final int              slotsPerBlock; // allocation size per block

    List<Object[]>  blocks         = null;  // allocation blocks (arrays)

    /**
     * Volatile so size() can read it without the pool lock; release decrements it under that lock.
     */
    volatile int    count          = 0;

    /**
     * Default constructor.
     */
    public SlotPool()
    {
        this(16);
    }

    /**
     * @param slotsPerBlock number of slots per block
     */
    public SlotPool(final int slotsPerBlock)
    {
        this.slotsPerBlock = slotsPerBlock;
        // Starting capacity of 32 blocks; the list still grows past that.
        this.blocks = new ArrayList<Object[]>(32);
    }

    public Iterator<T> iterator()
    {
        return new SlotIterator(this);
    }

    /** @return the number of items in this slot pool at the present instant */
    public final int size()
    {
        return this.count;
    }

    /**
     * Acquires a free slot for the given owner.
     *
     * @return a lease on a free slot, or null if none was found
     */
    public synchronized SlotLease acquire(final Object owner)
    {
        /* No space left at all - create new block and append to switchboard: */
        if (this.count >= slotsPerBlock * this.blocks.size())
        {
            // Count has reached total capacity, so no empty slot can exist and slot 0 of a fresh
            // block is used. With 16 slots per block and 2 blocks, a count of 32 adds a third
            // block.
            final Object[] slots = new Object[this.slotsPerBlock];

            this.blocks.add(slots);

            /*
             * Note: we can shortcut here and return the new slot without having
             * to fetch it from newly allocated block:
             */
            return new SlotLease(this, owner, slots, 0);
        }

        /*
         * Iterate over each block until finding a free slot (otherwise return
         * null):
         */
        for (Object[] slots : blocks)
        {
            for (int index = 0, length = slots.length; index < length; index++)
            {
                if (slots[index] == null)
                {
                    return new SlotLease(this, owner, slots, index);
                }
            }
        }

        // Returned when no block has a null slot.
        return null;
    }

    /**
     * @param instance
     */
    public synchronized void release(final T instance)
    {
        for (Object[] slots : this.blocks)
        {
            for (int index = 0, length = slots.length; index < length; index++)
            {
                // Matches by identity, not equals(). Only the first match is cleared, and an
                // instance that is not found leaves count unchanged.
                if (slots[index] == instance)
                {
                    slots[index] = null;
                    this.count--;

                    return;
                }
            }
        }
    }

    /**
     * Removes all blocks from the slot pool.
     */
    public synchronized void clear()
    {
        this.blocks.clear();
        this.count = 0;
    }
}
