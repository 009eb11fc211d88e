/*
 * Walks a SlotPool's blocks slot by slot and skips empty slots. hasNext does the advancing and
 * stores the element it finds, while next only returns it, so each next call must follow exactly
 * one hasNext.
 */
package com.quanoria.concurrent;

import java.util.Iterator;

final class SlotIterator implements Iterator
{
    private int blockIndex = 0;
    private int slotIndex = 0;
    private Object current = null;

    final SlotPool owner;

    public SlotIterator(final SlotPool owner)
    {
        this.owner = owner;

        this.blockIndex = 0;
        this.slotIndex  = 0;

        this.current = null;

        this.blockIndex = 0;
        this.slotIndex  = 0;
    }

    public boolean hasNext()
    {
        if (this.blockIndex >= owner.blocks.size())
        {
            return false;
        }

        /* Fetch next slot: */
        this.current = null;

        while (this.current == null && (this.blockIndex < owner.blocks.size()))
        {
            final Object[] slots = (Object[]) this.owner.blocks.get(this.blockIndex);

            if (slots == null)
            {
                this.current = null;

                continue;
            }

            // slotIndex moves on after the read and wraps to 0 at slotsPerBlock, moving to the
            // next block: with 16 slots per block, slot 15 of block 0 is followed by slot 0 of
            // block 1.
            this.current = slots[this.slotIndex++];

            if (this.slotIndex >= this.owner.slotsPerBlock)
            {
                this.blockIndex++;

                this.slotIndex = 0;
            }
        }

        return this.current != null;
    }

    public Object next()
    {
        return this.current;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
