/*
 * A map kept as an insertion-ordered array of entries, with no hashing. The live entries always
 * fill slots 0 to count-1, and the slots after them are null. Every lookup, put and remove goes
 * through a linear scan in indexOf. The array doubles when full, and remove shifts later entries
 * left so the order is kept.
 */
package com.quanoria.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * Map with {@link com.quanoria.util.Entry} instances inplace as array of the map.
 *
 * @param <K>
 *            Type of key.
 * @param <V>
 *            Type of value.
 */
public final class ArrayMap<K, V> extends AbstractMap<K, V> implements Map<K, V>
{
    @SuppressWarnings("unchecked")
    private com.quanoria.util.Entry[] arrayList;
    
    /**
     * Number of live entries; it is also the next free slot that put writes to.
     */
    private int count = 0;
    
    public ArrayMap()
    {
        this(16);
    }
    
    public ArrayMap(int capacity)
    {
        this.arrayList = new com.quanoria.util.Entry[capacity];
    }
    
    public ArrayMap(Map<K, V> map)
    {
        // Leaves 8 spare slots past the copied entries, but never fewer than 16 slots in total.
        // For example, a 20-entry source gives capacity 28, while a 3-entry source gives 16.
        this(Math.max(16, map.size() + 8));
        for (java.util.Map.Entry<K, V> entry : map.entrySet())
            put(entry.getKey(), entry.getValue());
    }

    @Override
    public void clear()
    {
        count = 0;
        // Nulls every slot, not just the first count, so no discarded entry stays referenced by
        // the array.
        for (int i = 0; i < arrayList.length; ++i)
            arrayList[i] = null;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Set<java.util.Map.Entry<K, V>> entrySet()
    {
        // Hands the backing array and the current count to EntrySet.
        return new EntrySet(this, arrayList, count);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public V get(Object key)
    {
        final int index = indexOf(key);
        return index < 0 ? null : (V) arrayList[index].v;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public V put(K key, V value)
    {
        // A negative index means the key is absent, so a new entry is appended at the end;
        // otherwise the existing entry's value is replaced.
        final int index = indexOf(key);
        if (index < 0)
        {
            if (count < arrayList.length)
            {
                arrayList[count++] = new com.quanoria.util.Entry(this, key, value);
            }
            else
            {
                // Doubles the capacity. For example, 16 slots become 32, and the new entry goes
                // into slot 16.
                final com.quanoria.util.Entry[] bigger = new com.quanoria.util.Entry[2 * arrayList.length];
                System.arraycopy(arrayList, 0, bigger, 0, arrayList.length);
                bigger[count++] = new com.quanoria.util.Entry(this, key, value);
                arrayList = bigger;
            }
            return null;
        }
        else
        {
            return (V) arrayList[index].setValue(value);
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public V remove(Object key)
    {
        final int index = indexOf(key);
        if (index < 0)
            return null;
        
        final com.quanoria.util.Entry removed = arrayList[index];
        // Shifts the entries after the removed one left by one, then nulls the old last slot so
        // the dense prefix is kept.
        --count;
        for (int i = index; i < count; ++i)
            arrayList[i] = arrayList[i + 1];
        arrayList[count] = null;
        return (V) removed.v;
    }
    
    @Override
    public int size()
    {
        return count;
    }
    
    /*
     * private
     */
    
    private int indexOf(Object key)
    {
        // A first pass by reference finds keys that are the same instance without calling equals.
        for (int i = 0; i < count; ++i)
        {
            if (arrayList[i].k == key)
                return i;
        }
        // A second pass falls back to equals on the stored key.
        for (int i = 0; i < count; ++i)
        {
            if (arrayList[i].k.equals(key))
                return i;
        }
        return -1;
    }
    
}
