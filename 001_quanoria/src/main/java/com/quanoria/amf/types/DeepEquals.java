/*
 * Compares two object graphs for structural equality, treating numbers by numeric value and
 * letting arrays, lists and primitive arrays stand in for each other. deepEquals is the entry
 * point; it starts deepEqualsVisited with a fresh visited collection, which dispatches on the left
 * operand's type and recurses into elements, map values and class-object properties while sharing
 * that collection. Primitive arrays are turned into boxed arrays by the box helpers and compared
 * again, and byte data goes through ByteSlice so that byte arrays and slices compare by content.
 */
package com.quanoria.amf.types;

import com.quanoria.app.uv.downloader.support.io.ByteSlice;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Compares various object graphs for equality.
 * 
 */
public final class DeepEquals {

    /**
     * Compares two object graphs for equality.
     * 
     * @param a
     * @param b
     * @return whether 'a' equals 'b'
     */
    public static boolean deepEquals(final Object a, final Object b) {
        // Identical references, including two nulls, are equal without a walk; a null left side
        // with a non-null right side is unequal, and every other pair starts a walk with a new
        // visited collection.
        return a == b || a != null && deepEqualsVisited(a, b, new ObjectCollection(16));
    }

    /**
     * Performs cross-graph comparison.
     * 
     * @param lhs
     * @param rhs
     * @param visited - collection of already visited objects
     * @return whether 'lhs' equals 'rhs'
     */
    private static boolean deepEqualsVisited(final Object lhs, final Object rhs, final Collection<Object> visited) {
        if ((lhs == rhs)) {
            return true;
        }

        // Reached only when rhs is non-null, since identical references returned above, so this
        // yields false; a null rhs with a non-null lhs instead falls through to the type branches
        // below.
        if (lhs == null) {
            return lhs == rhs;
        }

        // A pair whose nodes have both been entered already counts as equal. This ends cycles,
        // while a node seen again against a new node on the other side is compared again.
        if ((visited.contains(lhs)) && (visited.contains(rhs))) {
            return true;
        }

        // Any two Number types compare by double value through Double.compare, so Integer 1 equals
        // Double 1.0, Double.NaN equals itself, and 0.0 and -0.0 differ.
        if (lhs instanceof Number) {
            if (rhs instanceof Number) {
                return Double.compare(((Number) lhs).doubleValue(), ((Number) rhs).doubleValue()) == 0;
            } else {
                return false;
            }
        } else if (lhs instanceof Object[]) {
            // An Object[] matches another Object[] or a List of the same length, element by
            // element; e.g. {1, "a"} equals a List holding 1.0 and "a".
            final Object[] l = (Object[]) lhs;
            if (rhs instanceof Object[]) {
                final Object[] r = (Object[]) rhs;
                if (l.length != r.length) {
                    return false;
                }

                // Both sides are marked before descending, so a cycle leading back to this pair
                // stops at the visited check.
                visited.add(lhs);
                visited.add(rhs);

                for (int i = 0; i < l.length; ++i) {
                    if (!deepEqualsVisited(l[i], r[i], visited)) {
                        return false;
                    }
                }

                return true;
            } else if (rhs instanceof List<?>) {
                final List<?> r = (List<?>) rhs;
                if (l.length != r.size()) {
                    return false;
                }

                visited.add(lhs);
                visited.add(rhs);

                for (int i = 0; i < l.length; ++i) {
                    if (!deepEqualsVisited(l[i], r.get(i), visited)) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        } else if (lhs instanceof List<?>) {
            final List<?> l = (List<?>) lhs;
            if (rhs instanceof Object[]) {
                // An array on the right is handled by swapping sides, so the Object[] branch above
                // does the element comparison.
                return deepEquals(rhs, lhs);
            } else if (rhs instanceof List<?>) {
                final List<?> r = (List<?>) rhs;

                if (l.size() != r.size()) {
                    return false;
                }

                visited.add(lhs);
                visited.add(rhs);

                for (int i = 0, n = l.size(); i < n; ++i) {
                    if (!deepEqualsVisited(l.get(i), r.get(i), visited)) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        } else if (lhs instanceof Map<?, ?>) {
            // Maps must have the same size and key set before values are compared; with equal
            // sizes, every left key being present on the right means the two key sets match.
            final Map<?, ?> l = (Map<?, ?>) lhs;
            if (rhs instanceof Map<?, ?>) {
                final Map<?, ?> r = (Map<?, ?>) rhs;

                if (l.size() != r.size()) {
                    return false;
                }

                visited.add(lhs);
                visited.add(rhs);

                for (final Object key : l.keySet()) {
                    if (!r.containsKey(key)) {
                        return false;
                    }
                }

                // Each left value is compared with the right value stored under the same key.
                for (final Map.Entry<?, ?> entry : l.entrySet()) {
                    final String key = (String) entry.getKey();
                    if (!deepEqualsVisited(entry.getValue(), r.get(key), visited)) {
                        return false;
                    }
                }

                return true;
            } else {
                return false;
            }
        } else if (lhs instanceof ClassObject) {
            final ClassObject l = (ClassObject) lhs;
            if (rhs instanceof ClassObject) {
                final ClassObject r = (ClassObject) rhs;
                // Class objects match only when their class names are equal; their property maps
                // are then compared through the Map branch.
                if (l.className.equals(r.className)) {
                    visited.add(lhs);
                    visited.add(rhs);
                    return deepEqualsVisited(l.properties, r.properties, visited);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else if (lhs instanceof ByteSlice) {
            // A ByteSlice matches a byte[] (wrapped as a slice), another ByteSlice, or an Object[]
            // or List after boxing into Byte[]; e.g. a slice over bytes 1, 2 equals a List of
            // Integer 1 and 2 through the numeric comparison.
            final ByteSlice l = (ByteSlice) lhs;
            ByteSlice r = null;
            if (rhs instanceof byte[]) {
                r = new ByteSlice((byte[]) rhs);
            } else if (rhs instanceof ByteSlice) {
                r = (ByteSlice) rhs;
            } else if ((rhs instanceof Object[]) || (rhs instanceof List<?>)) {
                return deepEqualsVisited(box((ByteSlice) lhs), rhs, visited);
            } else {
                return false;
            }

            // Slices compare length first, then each byte at offset + i in their respective data
            // arrays.
            if (l.length == r.length) {
                for (int i = 0, n = l.length; i < n; ++i) {
                    if (l.data[l.offset + i] != r.data[r.offset + i]) {
                        return false;
                    }
                }

                visited.add(lhs);
                visited.add(rhs);

                return true;
            } else {
                return false;
            }
        } else if (lhs instanceof boolean[]) {
            // Primitive arrays are boxed and compared in a new walk, matching only the same
            // primitive array type or an Object[] or List.
            if (rhs instanceof boolean[]) {
                return deepEquals(box((boolean[]) lhs), box((boolean[]) rhs));
            } else if ((rhs instanceof Object[]) || (rhs instanceof List<?>)) {
                return deepEquals(box((boolean[]) lhs), rhs);
            } else {
                return false;
            }
        } else if (lhs instanceof byte[]) {
            // A byte[] is wrapped in a ByteSlice and handled by the slice branch, keeping the
            // current visited collection.
            return deepEqualsVisited(new ByteSlice((byte[]) lhs), rhs, visited);
        } else if (lhs instanceof double[]) {
            if (rhs instanceof double[]) {
                return deepEquals(box((double[]) lhs), box((double[]) rhs));
            } else if ((rhs instanceof Object[]) || (rhs instanceof List<?>)) {
                return deepEquals(box((double[]) lhs), rhs);
            } else {
                return false;
            }
        } else if (lhs instanceof float[]) {
            if (rhs instanceof float[]) {
                return deepEquals(box((float[]) lhs), box((float[]) rhs));
            } else if ((rhs instanceof Object[]) || (rhs instanceof List<?>)) {
                return deepEquals(box((float[]) lhs), rhs);
            } else {
                return false;
            }
        } else if (lhs instanceof int[]) {
            // For example int[] {1, 2} equals Double[] {1.0, 2.0} through the boxed Object[]
            // branch, but not double[] {1.0, 2.0}, which reaches the false branch.
            if (rhs instanceof int[]) {
                return deepEquals(box((int[]) lhs), box((int[]) rhs));
            } else if ((rhs instanceof Object[]) || (rhs instanceof List<?>)) {
                return deepEquals(box((int[]) lhs), rhs);
            } else {
                return false;
            }
        } else if (lhs instanceof short[]) {
            if (rhs instanceof short[]) {
                return deepEquals(box((short[]) lhs), box((short[]) rhs));
            } else if ((rhs instanceof Object[]) || (rhs instanceof List<?>)) {
                return deepEquals(box((short[]) lhs), rhs);
            } else {
                return false;
            }
        } else if (lhs instanceof long[]) {
            if (rhs instanceof long[]) {
                return deepEquals(box((long[]) lhs), box((long[]) rhs));
            } else if ((rhs instanceof Object[]) || (rhs instanceof List<?>)) {
                return deepEquals(box((long[]) lhs), rhs);
            } else {
                return false;
            }
        } else {
            // Remaining types such as strings and booleans fall back to their own equals.
            return lhs.equals(rhs);
        }
    }

    /**
     * Each box helper copies its input into a new wrapper array of the same length, element by
     * element through autoboxing; an empty input gives an empty array.
     */
    public static Boolean[] box(final boolean[] array) {
        final Boolean[] result = new Boolean[array.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    public static Byte[] box(final byte[] array) {
        final Byte[] result = new Byte[array.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    /**
     * Copies length bytes starting at the slice's offset, so only the slice's window of data is
     * boxed.
     */
    public static Byte[] box(final ByteSlice slice) {
        final Byte[] result = new Byte[slice.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = slice.data[slice.offset + i];
        }
        return result;
    }

    public static Double[] box(final double[] array) {
        final Double[] result = new Double[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    public static Float[] box(final float[] array) {
        final Float[] result = new Float[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    public static Integer[] box(final int[] array) {
        final Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    public static Short[] box(final short[] array) {
        final Short[] result = new Short[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    public static Long[] box(final long[] array) {
        final Long[] result = new Long[array.length];
        for (int i = 0; i < array.length; ++i) {
            result[i] = array[i];
        }
        return result;
    }

    /**
     * Prevents object initialization.
     */
    private DeepEquals() {
    }
}
