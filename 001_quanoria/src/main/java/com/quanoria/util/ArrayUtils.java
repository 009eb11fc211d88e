package com.quanoria.util;

/**
 * Helpers over object arrays; the resizing ones fill a target array the caller sized.
 */
public final class ArrayUtils {

    public static <T> boolean contains(final T[] array, final T item) {
        return indexOf(array, item) >= 0;
    }

    /** The index of the first element equal to item, or -1. */
    public static <T> int indexOf(final T[] array, final T item) {
        for (int i = 0; i < array.length; i++) {
            if (item == null ? array[i] == null : item.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /** Copies source into target (source.length + 1 long) and puts item last; returns target. */
    public static <T> T[] append(final T[] target, final T[] source, final T item) {
        System.arraycopy(source, 0, target, 0, source.length);
        target[source.length] = item;
        return target;
    }

    /** Copies source but its element at index into target (source.length - 1 long); returns target. */
    public static <T> T[] removeAt(final T[] target, final T[] source, final int index) {
        System.arraycopy(source, 0, target, 0, index);
        System.arraycopy(source, index + 1, target, index, source.length - index - 1);
        return target;
    }

    private ArrayUtils() {
    }
}
