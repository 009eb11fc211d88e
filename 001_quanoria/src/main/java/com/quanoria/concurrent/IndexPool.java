/*
 * Keeps up to 1024 free slot indices of the owner RunnableTable's tasks array as a stack, with
 * every method synchronized on the pool. fillRange pushes a range highest first, so its lowest
 * index is taken first; once the stack is full, recycle keeps the smaller indices.
 */
package com.quanoria.concurrent;

final class IndexPool {

    final RunnableTable owner;
    private final int[] indices;
    private int count;


    public IndexPool(final RunnableTable owner) {
        this.owner = owner;
        count   = 0;
        indices = new int[1024];
    }


    public synchronized int take() {
        if (count == 0) {
            // Refills from the table's null slots, scanning down so that the lowest one is
            // returned first. If there are none, count stays 0 and the read at -1 throws.
            for (int i = owner.tasks.length - 1; i >= 0; i--) {
                if (owner.tasks[i] == null) {
                    recycle(i);
                }
            }
        }
        return indices[--count];
    }


    public synchronized void recycle(final int i) {
        if (count < indices.length) {
            indices[count++] = i;
        } else {
            int pos = -1, largest = Integer.MIN_VALUE;
            for (int j = 0; j < count; j++) {
                int sub = indices[j];
                if (sub >= largest) {
                    pos = j;
                    largest = sub;
                }
            }
            // replace largest index by index i
            if (i < largest) {
                indices[pos] = i;
            }
        }
    }


    public synchronized void fillRange(final int start, final int count) {
        for (int i = count - 1; i >= 0; i--) {
            indices[this.count++] = start + i;
        }
    }

}
