/*
 * Tracks free slot indices of a TaskTable's tasks array as a stack of at most 1024, with each
 * method synchronized on the stack. take refills from the table's null slots when the stack is
 * empty, and fillRange pushes so that the range's lowest index is taken first.
 */
package com.quanoria.concurrent;

final class IndexStack {

    final TaskTable pool;
    private final int[] indices;
    private int count;

    public IndexStack(final TaskTable pool) {
        this.pool = pool;
        count = 0;
        indices = new int[1024];
    }


    public synchronized int take() {
        if (count == 0) {
            for (int i = pool.tasks.length - 1; i >= 0; i--) {
                if (pool.tasks[i] == null) {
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
            // Example: when the stack is full and its largest entry is 900, recycle(7) overwrites
            // that 900 and recycle(950) is dropped.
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
