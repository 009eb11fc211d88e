/*
 * Equality helpers for strings, string arrays, lists and string maps that treat null as a value;
 * they compare element by element and return false at the first mismatch.
 */
package com.quanoria.concurrent;

import java.util.List;
import java.util.Map;

public class Equality
{
    /**
     * Two nulls are equal, and a null never equals a non-null string.
     */
    public static boolean equal(final String first, final String second)
    {
        return (first == null ? second == null : first.equals(second));
    }

    /**
     * Equal when both are null, or when both have the same length and equal entries pairwise, so
     * {"a", null} equals {"a", null}.
     */
    public static boolean equalArrays(final String[] first, final String[] second)
    {
        if (first == null)
        {
            return second == null;
        }
        else
        if (second == null)
        {
            return false;
        }

        if (first.length != second.length)
        {
            return false;
        }

        for (int index = 0; index < first.length; index++)
        {
            if (!equal(first[index], second[index]))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Both lists must be non-null, and so must every lhs element, since equals is called on it;
     * order matters.
     */
    public static <T> boolean equalLists(final List<T> lhs, final List<T> rhs)
    {
        if (lhs.size() != rhs.size())
        {
            return false;
        }

        for (int index = 0, length = lhs.size(); index < length; index++)
        {
            if (!lhs.get(index).equals(rhs.get(index)))
            {
                return false;
            }
        }

        return true;
    }

    public static boolean equalMaps(final Map<String, String> lhs,
                                    final Map<String, String> rhs)
    {
        // Equal sizes plus every lhs key present in rhs with an equal value means the key sets
        // match as well.
        if (lhs.size() != rhs.size())
        {
            return false;
        }

        // A key absent from rhs makes the maps unequal, even when the lhs value is null.
        for (Map.Entry<String, String> entry : lhs.entrySet())
        {
            if (!rhs.containsKey(entry.getKey()) || !equal(entry.getValue(), rhs.get(entry.getKey())))
            {
                return false;
            }
        }

        return true;
    }
}
