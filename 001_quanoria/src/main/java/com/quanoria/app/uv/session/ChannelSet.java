/*
 * Keeps one SharedObjectState per shared-object name, creating it on the first event that names it
 * and feeding every event through getOrCreate. A TreeMap finds states by name, while a list serves
 * index access, iteration and the counts. The list is rebuilt from the map's values whenever a new
 * name is added, so it stays in ascending name order and positions can shift.
 */
package com.quanoria.app.uv.session;

import com.quanoria.rtmp.message.SharedObjectMessage;
import com.quanoria.util.ObjectList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ChannelSet implements Serializable, Iterable<SharedObjectState>
{
    private static final long serialVersionUID = 1L;

    private List<SharedObjectState> items = null;
    private Map<String, SharedObjectState> byName = null;

    public ChannelSet()
    {
        this.items = new ObjectList<SharedObjectState>();
        this.byName = new TreeMap<String, SharedObjectState>();
    }

    public SharedObjectState getItem(final int index)
    {
        return this.items.get(index);
    }

    public int indexOf(final SharedObjectState item)
    {
        if (item == null)
        {
            return -1;
        }

        for (int i = 0, m = this.items.size(); i < m; ++i)
        {
            if (item.equals(this.items.get(i)))
            {
                return i;
            }
        }

        return -1;
    }

    public int size()
    {
        return this.items.size();
    }

    public int getOverallCount()
    {
        return this.items.size();
    }

    /**
     * Counts only the states whose isAccessible returns true, unlike getOverallCount, which counts
     * them all.
     */
    public int getActiveCount()
    {
        int count = 0;

        for (final SharedObjectState item : this.items)
        {
            if (item.isAccessible())
            {
                ++count;
            }
        }

        return count;
    }

    public Iterator<SharedObjectState> iterator()
    {
        return this.items.iterator();
    }

    public SharedObjectState getOrCreate(final Event e)
    {
        // The event payload must be a SharedObjectMessage; any other payload type fails this cast
        // with ClassCastException.
        final SharedObjectMessage som = (SharedObjectMessage) e.payload;

        SharedObjectState state = this.byName.get(som.objectName);

        if (state == null)
        {
            state = new SharedObjectState(som.objectName, som.version);
            // Example: adding "beta" and then "alpha" leaves the list as [alpha, beta], so the
            // index that beta had from getItem or indexOf moves from 0 to 1.
            this.byName.put(som.objectName, state);
            // rebuild the list so it stays sorted by object name
            this.items = new ArrayList<SharedObjectState>(this.byName.values());
        }

        // Every event is applied after lookup or creation, including the one that created the
        // state.
        state.apply(e, som);

        return state;
    }
}
